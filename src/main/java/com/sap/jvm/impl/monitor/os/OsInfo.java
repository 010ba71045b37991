package com.sap.jvm.impl.monitor.os;

import com.sap.jvm.impl.monitor.vm.natives.VmNatives;

/**
 * The OsInfo class give access to system specific
 * information about the Operating System and the 
 * file system.
 */
public class OsInfo extends com.sap.jvm.monitor.os.OsInfo {

    /**
     * Implementation of the delegate
     */
    public static class OsInfoDelegateImpl implements OsInfoDelegate {
                
        /**
         * @see com.sap.jvm.monitor.os.OsInfo.OsInfoDelegate#getTotalSpace(java.lang.String)
         */
        public long getTotalSpace(String dirstr) {
            return VmNatives.getTotalSpace(dirstr); 
        }

        /**
         * @see com.sap.jvm.monitor.os.OsInfo.OsInfoDelegate#getFreeSpace(java.lang.String)
         */
        public long getFreeSpace(String dirstr) {
            return VmNatives.getFreeSpace(dirstr);
        }

        /**
         * @see com.sap.jvm.monitor.os.OsInfo.OsInfoDelegate#getUsableSpace(java.lang.String)
         */
        public long getUsableSpace(String dirstr) {
            return VmNatives.getUsableSpace(dirstr);
        }

        @Override
        public int getServiceByName(String serviceName, String protocolName) {
            return VmNatives.getServiceByName(serviceName, protocolName);
        }
        
    }
}
