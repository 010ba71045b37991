/*
 * Holds one read-only snapshot of VM memory and garbage-collection figures: totals and per-area
 * splits of consumption and allocation, shared-pool figures, GC counts and times, shortage counts,
 * and old/perm generation sizes. A constructor fills every field once from an input source, and
 * the getters then return those values unchanged. The two constructors read the same sequence of
 * values in the same order; the DiagBufReader one also wraps it in a node named "VmMemoryInfo".
 * The stream order differs from the field declaration order, so a new value must be added in the
 * same place in both constructors and in whatever writes the data.
 */
package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.monitor.vm.VmMemoryInfo;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Monitor object containing information related to memory consumption,
 * allocation and shortages.
 */
public final class VmMemoryInfoImpl 
implements VmMemoryInfo, Serializable {
  /**
   * Fixed so that Java serialization does not derive the UID from the class shape; changing it
   * makes instances serialized earlier unreadable.
   */
  private static final long serialVersionUID = -5436980655859995186L;
  /**
   * Every field is final and assigned exactly once in each constructor, so an instance cannot
   * change after it is built.
   */
  private final long memoryConsumption;
  private final long memoryAllocation;
  private final long javaHeapMemoryConsumption;
  private final long javaHeapMemoryAllocation;
  private final long classMemoryConsumption;
  private final long classMemoryAllocation; 
  private final long codeMemoryConsumption;
  private final long codeMemoryAllocation;
  private final long miscMemoryConsumption;
  private final long miscMemoryAllocation;
  private final long sharedPoolSize;
  private final long sharedMemoryConsumption; 
  private final long sharedMemoryAllocation;
  private final long sharedClassMemoryConsumption;
  private final long sharedClassMemoryAllocation;
  private final long sharedClassPeakMemoryConsumption;
  private final long sharedCodeMemoryConsumption;
  private final long sharedCodeMemoryAllocation;
  private final long sharedCodePeakMemoryConsumption;
  private final long sharedDataMemoryConsumption;
  private final long sharedDataMemoryAllocation;
  private final long sharedDataPeakMemoryConsumption;
  private final long sharedMiscMemoryConsumption;
  private final long sharedMiscMemoryAllocation;
  private final long sharedMiscPeakMemoryConsumption;

  /**
   * GC figures; in the stream these follow the 25 memory longs and come in this declared order.
   */
  private final long gcNr;
  private final long fullGcNr;
  private final long gcDuration;
  private final long fullGcDuration;
  private final long concurrentGcDuration;
  private final long gcWorkTime;
  private final long fullGcWorkTime;
  /**
   * The five int fields are read with readInt, which takes 4 bytes instead of the 8 of a long, so
   * using the wrong width shifts every later value.
   */
  private final int  gcSpinningDueToJavaHeap;
  private final int  gcSpinningDueToPermGen; 
  private final int  javaHeapMemoryShortages;
  private final int  permGenMemoryShortages;
  private final int  outOfMemoryErrorCount;
  private final long oldGenMemoryConsumptionAfterGc;
  private final long permGenMemoryConsumptionAfterGc;
  private final long maxOldGenMemorySize;
  private final long maxPermGenMemorySize;
  
  
  /**
   * The reads between readNodeStart and readNodeEnd must match the producer's order exactly. Most
   * values are plain longs, so swapping two reads gives no error and silently puts values in the
   * wrong fields.
   */
  VmMemoryInfoImpl(DiagBufReader reader) throws IOException {
    reader.readNodeStart("VmMemoryInfo");
    // Memory block order: the total, then heap, class, code and misc consumption, then the same
    // five for allocation. This differs from the field order, which pairs consumption with
    // allocation.
    memoryConsumption = reader.readLong();
    javaHeapMemoryConsumption = reader.readLong();
    classMemoryConsumption = reader.readLong();
    codeMemoryConsumption = reader.readLong();
    miscMemoryConsumption = reader.readLong();
    memoryAllocation = reader.readLong();
    javaHeapMemoryAllocation = reader.readLong();
    classMemoryAllocation = reader.readLong();
    codeMemoryAllocation = reader.readLong();
    miscMemoryAllocation = reader.readLong();
    // Shared block order: pool size, then total and four per-area consumptions, then total and
    // four allocations, then the four per-area peaks. There is no total peak.
    sharedPoolSize = reader.readLong();
    sharedMemoryConsumption = reader.readLong();
    sharedClassMemoryConsumption = reader.readLong();
    sharedCodeMemoryConsumption = reader.readLong();
    sharedDataMemoryConsumption = reader.readLong();
    sharedMiscMemoryConsumption = reader.readLong();
    sharedMemoryAllocation = reader.readLong();
    sharedClassMemoryAllocation = reader.readLong();
    sharedCodeMemoryAllocation = reader.readLong();
    sharedDataMemoryAllocation = reader.readLong();
    sharedMiscMemoryAllocation = reader.readLong();
    sharedClassPeakMemoryConsumption = reader.readLong();
    sharedCodePeakMemoryConsumption = reader.readLong();
    sharedDataPeakMemoryConsumption = reader.readLong();
    sharedMiscPeakMemoryConsumption = reader.readLong();
    
    // Seven GC longs in declared order; these are reads 26 to 32.
    gcNr = reader.readLong();
    fullGcNr = reader.readLong();
    gcDuration = reader.readLong();
    fullGcDuration = reader.readLong();
    concurrentGcDuration = reader.readLong();
    gcWorkTime = reader.readLong();
    fullGcWorkTime = reader.readLong();
    // Shortages are read before the spinning counters, which is the opposite of the declaration
    // order; keep this order when editing.
    javaHeapMemoryShortages = reader.readInt();
    permGenMemoryShortages = reader.readInt();
    gcSpinningDueToJavaHeap = reader.readInt();
    gcSpinningDueToPermGen = reader.readInt();
    outOfMemoryErrorCount = reader.readInt();
    // The last four longs close the record: 36 longs and 5 ints, which is 36*8 + 5*4 = 308 bytes
    // of values.
    oldGenMemoryConsumptionAfterGc = reader.readLong();
    permGenMemoryConsumptionAfterGc = reader.readLong();
    maxOldGenMemorySize = reader.readLong();
    maxPermGenMemorySize = reader.readLong();
    // Closes the node opened at the top with the same name, so the start and end markers must
    // match.
    reader.readNodeEnd("VmMemoryInfo");
  }

  /**
   * Method for initializing class with all fields directly.
   * @param is Stream with appropriate fields.
   * @throws IOException If any of streamed values is missing or invalid.
   */
  public VmMemoryInfoImpl(DataInputStream is) throws IOException {
    // Reads the same 308 bytes as the other constructor but without node markers. DataInputStream
    // decodes big-endian values, and if the stream ends early an EOFException propagates, so no
    // instance is created.
    memoryConsumption = is.readLong();
    javaHeapMemoryConsumption = is.readLong();
    classMemoryConsumption = is.readLong();
    codeMemoryConsumption = is.readLong();
    miscMemoryConsumption = is.readLong();
    memoryAllocation = is.readLong();
    javaHeapMemoryAllocation = is.readLong();
    classMemoryAllocation = is.readLong();
    codeMemoryAllocation = is.readLong();
    miscMemoryAllocation = is.readLong();
    sharedPoolSize = is.readLong();
    sharedMemoryConsumption = is.readLong();
    sharedClassMemoryConsumption = is.readLong();
    sharedCodeMemoryConsumption = is.readLong();
    sharedDataMemoryConsumption = is.readLong();
    sharedMiscMemoryConsumption = is.readLong();
    sharedMemoryAllocation = is.readLong();
    sharedClassMemoryAllocation = is.readLong();
    sharedCodeMemoryAllocation = is.readLong();
    sharedDataMemoryAllocation = is.readLong();
    sharedMiscMemoryAllocation = is.readLong();
    sharedClassPeakMemoryConsumption = is.readLong();
    sharedCodePeakMemoryConsumption = is.readLong();
    sharedDataPeakMemoryConsumption = is.readLong();
    sharedMiscPeakMemoryConsumption = is.readLong();
    
    gcNr = is.readLong();
    fullGcNr = is.readLong();
    gcDuration = is.readLong();
    fullGcDuration = is.readLong();
    concurrentGcDuration = is.readLong();
    gcWorkTime = is.readLong();
    fullGcWorkTime = is.readLong();
    // Same int order as the other constructor: the two shortage counts, the two spinning counts,
    // then the OutOfMemoryError count.
    javaHeapMemoryShortages = is.readInt();
    permGenMemoryShortages = is.readInt();
    gcSpinningDueToJavaHeap = is.readInt();
    gcSpinningDueToPermGen = is.readInt();
    outOfMemoryErrorCount = is.readInt();
    oldGenMemoryConsumptionAfterGc = is.readLong();
    permGenMemoryConsumptionAfterGc = is.readLong();
    maxOldGenMemorySize = is.readLong();
    maxPermGenMemorySize = is.readLong();
  }

  /**
   * Each getter returns the stored field as read, with no scaling or unit conversion here.
   */
  public long getMemoryConsumption() {
    return memoryConsumption;
  }

  public long getMemoryAllocation() {
    return memoryAllocation;
  }

  public long getJavaHeapMemoryConsumption() {
    return javaHeapMemoryConsumption;
  }

  public long getJavaHeapMemoryAllocation() {
    return javaHeapMemoryAllocation;
  }

  /**
   * The "Classes" getters return the fields named with "class".
   */
  public long getClassesMemoryConsumption() {
    return classMemoryConsumption;
  }

  public long getClassesMemoryAllocation() {
    return classMemoryAllocation;
  }

  public long getCodeMemoryConsumption() {
    return codeMemoryConsumption;
  }

  public long getCodeMemoryAllocation() {
    return codeMemoryAllocation;
  }

  public long getMiscMemoryConsumption() {
    return miscMemoryConsumption;
  }

  public long getMiscMemoryAllocation() {
    return miscMemoryAllocation;
  }

  /**
   * The shared getters below return the values read in the shared block of the stream.
   */
  public long getSharedPoolSize() {
    return sharedPoolSize;
  }
  
  public long getSharedMemoryConsumption() {
    return sharedMemoryConsumption;
  }
  
  public long getSharedMemoryAllocation() {
    return sharedMemoryAllocation;
  }

  public long getSharedClassesMemoryConsumption() {
    return sharedClassMemoryConsumption;
  }

  public long getSharedClassesMemoryAllocation() {
    return sharedClassMemoryAllocation;
  }

  public long getSharedClassesPeakMemoryConsumption() {
    return sharedClassPeakMemoryConsumption;
  }
  
  public long getSharedCodeMemoryConsumption() {
    return sharedCodeMemoryConsumption;
  }

  public long getSharedCodeMemoryAllocation() {
    return sharedCodeMemoryAllocation;
  }

  public long getSharedCodePeakMemoryConsumption() {
    return sharedCodePeakMemoryConsumption;
  }
  
  public long getSharedDataMemoryConsumption() {
    return sharedDataMemoryConsumption;
  }

  public long getSharedDataMemoryAllocation() {
    return sharedDataMemoryAllocation;
  }

  public long getSharedDataPeakMemoryConsumption() {
    return sharedDataPeakMemoryConsumption;
  }

  public long getSharedMiscMemoryConsumption() {
    return sharedMiscMemoryConsumption;
  }
  
  public long getSharedMiscMemoryAllocation() {
    return sharedMiscMemoryAllocation;
  }

  public long getSharedMiscPeakMemoryConsumption() {
    return sharedMiscPeakMemoryConsumption;
  }

  /**
   * This getter and the next four (the 75 and 90 counters, GC CPU time and page faults) have no
   * backing field and always return 0, whatever the stream held.
   */
  public long getOldGenFilled50Counter() {
    return 0;
  }

  public long getOldGenFilled75Counter() {
    return 0;
  }
  
  public long getOldGenFilled90Counter() {
    return 0;
  }

  /**
   * Returns the constant 0 instead of any read GC value.
   */
  public long getGcCpuTime() {
    return 0;
  }

  public long getGcPageFaults() {
    return 0;
  }
  
  /**
   * Counts and times come straight from the GC block of the stream.
   */
  public long getGcNr() {
    return gcNr;
  }

  public long getFullGcNr() {
    return fullGcNr;
  }

  public long getGcDuration() {
    return gcDuration;
  }

  public long getFullGcDuration() {
    return fullGcDuration;
  }
  
  public long getConcurrentGcDuration() {
    return concurrentGcDuration;
  }

  public long getGcWorkTime() {
    return gcWorkTime;
  }

  public long getFullGcWorkTime() {
    return fullGcWorkTime;
  }

  /**
   * The int getters keep the 32-bit width of their readInt fields.
   */
  public int  getGcSpinningDueToJavaHeap() {
    return gcSpinningDueToJavaHeap;
  }

  public int  getGcSpinningDueToPermGen() {
    return gcSpinningDueToPermGen;
  }

  public int  getJavaHeapMemoryShortages() {
    return javaHeapMemoryShortages;
  }

  public int  getPermGenMemoryShortages() {
    return permGenMemoryShortages;
  }

  /**
   * Returns the fifth int read, which comes after the four shortage and spinning counts.
   */
  public int  getOutOfMemoryErrorCount() {
    return outOfMemoryErrorCount;
  }

  /**
   * This getter and the three after it return the final four longs of the record, in stream order.
   */
  public long getOldGenMemoryConsumptionAfterGc() {
    return oldGenMemoryConsumptionAfterGc;
  }

  public long getPermGenMemoryConsumptionAfterGc() {
    return permGenMemoryConsumptionAfterGc;
  }

  public long getMaxOldGenMemorySize() {
    return maxOldGenMemorySize;
  }

  public long getMaxPermGenMemorySize() {
    return maxPermGenMemorySize;
  }
}
