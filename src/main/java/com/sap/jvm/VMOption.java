package com.sap.jvm;

import com.sap.jvm.impl.util.NativeCapabilities;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;

/**
 * 
 * This class represents an element of the return value of <code>VMOption.getVMOptions()</code>
 * 
 */
public final class VMOption
{
    private String format;
    private String syntax;
    private String description;
    private VMOptionUsage usage;
    
    /**
     * returns the option format
     * @return the option format
     */
    public String getFormat() {
        return format;
    }
    
    /**
     * returns the option syntax
     * @return the option syntax
     */
    public String getSyntax() {
        return syntax;
    }
    
    /**
     * returns the option description
     * @return the option description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * returns the option usage
     * @return the option usage
     */
    public VMOptionUsage getUsage() {
        return usage;
    }
    
    private VMOption(DiagBufReader reader) throws IOException {
        this.format = reader.readString();
        this.syntax = reader.readString();
        this.description = reader.readString();
        int usageIndex = reader.readInt();
        VMOptionUsage[] optionUsages = VMOptionUsage.values();
        if (optionUsages.length > usageIndex) {
            this.usage = optionUsages[usageIndex];
        } else {
            throw new IOException("Invalid option usage with index " + usageIndex);
        }
    }
    
    /**
     * returns all vm options
     * @return all vm options
     */
    public static VMOption[] getVMOptions()
    {
        try {            
            byte[] rawData = NativeCapabilities.getVMOptions();
            DiagBufReader reader = new DiagBufReader(rawData);
            reader.readNodeStart("VMOptions");
            int nrOfOptions = reader.readInt();
            VMOption[] result = new VMOption[nrOfOptions];
            for (int i=0; i<nrOfOptions; ++i) {
                result[i] = new VMOption(reader);
            }
            reader.readNodeEnd("VMOptions");
            return result;
        } catch (IOException e) {
            throw new InternalError("Unexpected exception while reading options: " + e);
        }
    }
}
