package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.vmc.core.monitor.vm.Vm;

/**
 * The factory for VM objects.
 */
@Deprecated
public class VmFactory extends com.sap.vmc.core.monitor.vm.VmFactory {

  /**
   * Returns the maximum number of supported VMs
   * 
   * @return the maximum number of supported VMs
   */
  private static int getMaxVms() {
    return VmNatives.getMaxVms();
  }

  /**
   * Returns the unique identifier of the VM on the machine.
   * 
   * @param vmIndex vm index
   * @return unique id
   */
  private static int getVmUuid(final int vmIndex) {
    // check if the VM index is within the range of valid VMs
    if (vmIndex < 0 || vmIndex >= getMaxVms()) {
      // the VM index is out of range
      return -1;
    }

    // collect and return the unique ID of the VM
    return VmNatives.getVmUniqueId(vmIndex);
  }

  /**
   * @return the current VM.
   */
  public static VmImpl getCurrentVm() {
    // collect the VM index of the current VM
    final int vmIndex = VmNatives.getCurrentVmIndex();
    
    // collect the unique ID of the VM
    final int vmUniqueId = getVmUuid(vmIndex);

    // create the VM implementation object and return it
    return new VmImpl(vmIndex, vmUniqueId);
  }

  /**
   * The delegate implementation.
   * 
   * @see VmFactory
   * 
   */
  @Deprecated
  public static class VmFactoryDelegateImpl implements VmFactoryDelegate {

    /**
     * {@inheritDoc}
     */
    public Vm decode(final String encodedVmHandle) {
      // check if the string to be decoded has an expected length
      if (encodedVmHandle.length() >= 10) {
        // the '-' character is expected between the two numbers
        if (encodedVmHandle.charAt(8) == '-') {
          // split the string into the two numbers
          final String vmIndexPart = encodedVmHandle.substring(0, 8);
          final String uniqueIdPart = encodedVmHandle.substring(9);

          int vmIndex = 0;
          int vmUniqueId = 0;

          // try to parse the two strings into number
          try {
            vmIndex = Integer.parseInt(vmIndexPart, 16);
            vmUniqueId = Integer.parseInt(uniqueIdPart, 16);
          } catch (NumberFormatException e) {
            // the number format is not correct
            return null;
          }

          // return the VM object for the specified VM index and unique ID
          return getVm(vmIndex, vmUniqueId);
        }
      }

      // not a correct VM encoding
      return null;
    }

    /**
     * {@inheritDoc}
     */
    public Vm[] getAllVms() {
      Vm actVm;

      // collect the maximum allowed number of VMs
      final int maxVms = getMaxVms();

      // initialize the buffer for the collected VM objects
      final Vm[] rawVms = new VmImpl[maxVms];

      // initialize the number of VM objects collected
      int validVms = 0;

      // loop over all allowed VM identifiers and collect the VM objects
      for (int i = 0; i < maxVms; i++) {
        // collect the actual VM
        actVm = getVmWithVmIndex(i);

        // check if the VM is a valid one
        if (actVm != null) {
          // the VM is a valid one
          rawVms[validVms] = actVm;

          // increment the valid VM counter
          validVms++;
        }
      }

      // initialize the buffer for the return values
      final Vm[] result = new Vm[validVms];

      // copy all collected VMs to the result values
      System.arraycopy(rawVms, 0, result, 0, validVms);

      // return the collected VMs
      return result;
    }

    /**
     * Returns the VM object for a given VM index and unique ID.
     * 
     * @param vmIndex vm index
     * @param vmUniqueId unique id
     * @return the VM object for the given VM index and unique ID
     */
    protected Vm getVm(final int vmIndex, final int vmUniqueId) {
      return new VmImpl(vmIndex, vmUniqueId);
    }

    /**
     * Returns the VM for the given VM index. If the VM is not valid then null will be returned.
     * 
     * @param vmIndex vm index
     * @return the vm
     */
    private Vm getVmWithVmIndex(final int vmIndex) {
      // initialize the VM unique ID information
      int vmUniqueId;

      // check if the VM index is within a correct range
      if (vmIndex >= 0 && vmIndex < getMaxVms()) {
        // the VM index seems to be valid
        // check the state of the VM slot
        if (!VmNatives.isVmIndexValid(vmIndex)) {
          // the VM slot is currently not valid
          return null;
        }
      } else {
        // the VM index is not correct
        return null;
      }

      // collect the unique ID of the VM
      vmUniqueId = getVmUuid(vmIndex);

      // check if the unique ID collection was successful
      if (vmUniqueId == -1) {
        // the VM is in the meantime not valid anymore
        return null;
      }

      // create the VM object and return it
      return getVm(vmIndex, vmUniqueId);
    }
  }
}
