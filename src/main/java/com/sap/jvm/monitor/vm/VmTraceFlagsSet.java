package com.sap.jvm.monitor.vm;

import java.io.Serializable;
import java.util.HashSet;

/**
 * This class contains a set of VM trace flags.
 */
public class VmTraceFlagsSet implements Serializable {
    /**
     * Required for <code>Serializable</code>.
     */
    private static final long serialVersionUID = 5281646962311800773L;

    /**
     * This set stores all flags for which the corresponding trace is on. 
     */
    private final HashSet<VmTraceFlag> flags = new HashSet<VmTraceFlag>();
    
    /**
     * Creates an empty flags set.
     */
    public VmTraceFlagsSet() {
        // do nothing
    }
    
    /**
     * Creates a set of trace flags containing the specified flags.
     * @param someflags Flags to be set.
     */
    public VmTraceFlagsSet(VmTraceFlag... someflags) {
        for (VmTraceFlag f : someflags) {
            flags.add(f);
        }
    }
  
    /**
     * Sets one flag. If the flag is already set nothing happens.
     * @param flag The flag to set.
     */
    public void setFlag(VmTraceFlag flag) {
        flags.add(flag);
    }
    
    /**
     * Sets multiple flags. 
     * If a flag is already set nothing happens.
     *
     * @param someflags The flags to set.
     */
    public void setFlag(VmTraceFlag... someflags) {
        for (VmTraceFlag f : someflags) {
            flags.add(f);
        }
    }

    /**
     * Clears one flag. If the specified flag is not set, nothing happens.
     * @param flag The flag to clear.
     */
    public void clearFlag(VmTraceFlag flag) {
        flags.remove(flag);
    }
    
    /**
     * Checks whether the specified flag is set.
     * @param flag The flag to check.
     * @return <code>true</code> if the flag is set. <br>
     *         <code>false</code> otherwise.
     */
    public boolean isSet(VmTraceFlag flag) {
        return flags.contains(flag);
    }
    
    /**
     * Clears all flags.
     */
    public void clearAllFlags() {
        flags.clear();
    }
    
    /**
     * Causes all flags to be set.
     */
    public void setAllFlags() {
        for (VmTraceFlag flag : VmTraceFlag.values()) {
            setFlag(flag);
        }
    }
    
    /**
     * Returns the number of currently set flags.
     * @return The number of currently set flags. 
     */
    public int getNrOfFlagsSet() {
        return flags.size();
    }
    
    /**
     * Returns a string that contains all flags that are set 
     * separated by blanks and combined within curly brackets.
     * @return A string that contains all flags that are set.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("{ ");
        for (VmTraceFlag flag : flags) {
            result.append(flag);
            result.append(" ");
        }
        result.append('}');
        return result.toString();
    }
}
