package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.MemoryReserve;

/**
 * Implementation of the memory reserve administration.
 */
public class MemoryReserveImpl extends MemoryReserve {
  /**
   * Actual memory reserve implementation.
   * 
   * @see MemoryReserve.MemoryReserveDelegate
   */
  public static final class MemoryReserveDelegateImpl implements MemoryReserve.MemoryReserveDelegate {
    /**
     * Check if the memory reserve has been used.
     */
    public boolean isUsed() {
      return VmNatives.rainyDayFundIsUsed();
    }

    /**
     * Reserve memory from the heap.
     * 
     * @param nrOfBytes
     *          the number of bytes requested.
     * @return remaining bytes of not allocated memory.
     */
    public long reserveMemory(long nrOfBytes) {
      return VmNatives.reserveMemory(nrOfBytes);
    }
  }

}
