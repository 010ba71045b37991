package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.NativeOutOfMemoryContext;
import com.sap.jvm.monitor.vm.OutOfMemoryErrorContext;
import com.sap.jvm.monitor.vm.OutOfMemoryErrorReason;

/**
 * Implementation class of {@link OutOfMemoryErrorContext}.
 */
public class OutOfMemoryErrorContextImpl implements OutOfMemoryErrorContext {
  
  /**
   * Preallocate some thread contexts.
   */
  private static final int NUMBER_OF_PREALLOCATED_CONTEXTS = 50;

  /**
   * Masks requesting size.
   */
  private static final long OUT_OF_MEMORY_ERROR_REASON_MASK = 0x3;

  /**
   * List of preallocated contexts.
   */
  private static OutOfMemoryErrorContextImpl[] preallocatedContexts = new OutOfMemoryErrorContextImpl[NUMBER_OF_PREALLOCATED_CONTEXTS];

  /**
   * Index of next prallocated context.
   */
  private static int nextPreallocatedContext = 0;

  /**
   * Native out of memory error context.
   */
  private NativeOutOfMemoryContext nativeContext = null;
  
  static {
    // allocate in advance NUMBER_OF_PREALLOCATED_CONTEXTS contexts
    for (int i=0; i < preallocatedContexts.length; ++i) {
      preallocatedContexts[i] = new OutOfMemoryErrorContextImpl();
    }
  }
  
  public static OutOfMemoryErrorContextImpl get(NativeOutOfMemoryContext context) {
    OutOfMemoryErrorContextImpl result;
    if (preallocatedContexts != null) {
      // There are still preallocated contexts. 
      // Get next preallocated context
      result = preallocatedContexts[nextPreallocatedContext];
      // Remove it from preallocated list
      preallocatedContexts[nextPreallocatedContext] = null;
      // Next prallocated context
      nextPreallocatedContext++;
      if (nextPreallocatedContext == preallocatedContexts.length) {
        // End of all preallocated contexts
        // --> use the non preallocated contexts for the next time.
        preallocatedContexts = null;
      }
    } else {
      // Create additional context.
      result = new OutOfMemoryErrorContextImpl();
    }
    // Store the native context;
    result.nativeContext = context;
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public long getAllocationGoal() {
    return this.nativeContext.getSize() & ~OUT_OF_MEMORY_ERROR_REASON_MASK;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public OutOfMemoryErrorReason getReason() {
    return OutOfMemoryErrorReason.get((int)(this.nativeContext.getSize() & OUT_OF_MEMORY_ERROR_REASON_MASK));
  }
}
