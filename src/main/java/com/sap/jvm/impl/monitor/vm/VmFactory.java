package com.sap.jvm.impl.monitor.vm;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;
import com.sap.jvm.monitor.vm.Vm;

/**
 * The VM factory class enables to retrieve the current {@link Vm} instance or
 * other {@link Vm} instances.
 * 
 */
public class VmFactory extends com.sap.jvm.monitor.vm.VmFactory {

    /**
     * The implementation of the VmFactoryDelegate.
     *
     */
    public static class VmFactoryDelegateImpl implements VmFactoryDelegate {

        /** {@inheritDoc} */
        public Vm decode(String encodedVmHandle) {
            // the encodedVmHandle consists of a 8 digit hex encoded VM-index,
            // a '-' and the hex encoded unique id of the VM.
            // a malformed handle results in a null return value
            if(encodedVmHandle.length() >= 10 && encodedVmHandle.charAt( 8 ) == '-') {
                String vmIndexPart = encodedVmHandle.substring(0, 8);
                String uniqueIdPart = encodedVmHandle.substring(9);
                int vmIndex;
                int vmUniqueId;
                try {
                    vmIndex = Integer.parseInt(vmIndexPart, 16);
                    vmUniqueId = Integer.parseInt(uniqueIdPart, 16);
                } catch(NumberFormatException e) {
                    return null;
                }
                return getVm(vmIndex, vmUniqueId);
            } else {
                return null;
            }
        }
        
        /** {@inheritDoc} */
        public VmImpl getCurrentVm() {
            final int vmIndex = VmNatives.getCurrentVmIndex();
            final int vmUniqueId = getVmUuid(vmIndex);
            return new VmImpl(vmIndex, vmUniqueId);
        }

        /** {@inheritDoc} */
        public Vm[] getAllVms() {
            final int maxVms = getMaxVms();
            int validVms = 0;
            Vm[] rawVms = new VmImpl[maxVms];
            for(int i=0; i < maxVms; ++i) {
                Vm actVm = getVmWithVmIndex(i);
                if(actVm != null) {
                    rawVms[validVms] = actVm;
                    validVms++;
                }
            }
            Vm[] result = new Vm[validVms];
            System.arraycopy(rawVms, 0, result, 0, validVms);
            return result;
        }
        
        /**
         * Get a new Vm object representing the Vm with the given vmIndex and UID.
         * 
         * @param vmIndex the vm index
         * @param vmUniqueId the vm uniqueId
         * @return the Vm object.
         */
        protected Vm getVm( int vmIndex, int vmUniqueId ) {
            return new VmImpl( vmIndex, vmUniqueId );
        }
       
        /**
         * This method tries to create a Vm-object from the given vmIndex.
         * @param vmIndex the vm index
         * @return the Vm-object or <code>null</code> when the index is invalid 
         *          or the uuid could not be retrieved 
         */
        private Vm getVmWithVmIndex(int vmIndex) {
            // There is a fixed number of vms
            // => short circuit if the vmIndex is invalid
            if(vmIndex < 0 || vmIndex >= getMaxVms()) {
                return null;
            }
    
            // check whether there is an active vm with that index.
            boolean isVmIndexValid = VmNatives.isVmIndexValid(vmIndex);
            
            if(isVmIndexValid) {
                // try to retrieve the uuid
                final int vmUniqueId = getVmUuid(vmIndex);
                if(vmUniqueId == -1) {
                    return null;
                } else {
                    return getVm(vmIndex, vmUniqueId);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Return the maximum number of VM instances in the current process.
     * 
     * @return no of VMs
     */
    private static int getMaxVms() {
        return VmNatives.getMaxVms();
    }
    
    /**
     * Return the UUID of the virtual machine with a given index. For an index
     * out of range -1 is returned.
     * 
     * @param vmIndex The virtual machine index
     * @return Returns the UUID.
     */
    private static int getVmUuid(int vmIndex) {
        if (vmIndex < 0 || vmIndex >= getMaxVms()) {
            return -1;
        }
        return VmNatives.getVmUniqueId(vmIndex);
    }
}
