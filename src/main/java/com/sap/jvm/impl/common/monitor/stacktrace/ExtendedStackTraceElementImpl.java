/*
 * Holds one stack frame: its class, method, source position, local variables and associated types,
 * all checked and copied at construction. The class, the class loader and each associated type
 * start as raw addresses, held as AddressValueImpl or boxed Long. A later resolve call, given a
 * map keyed by Long address, swaps each one for its resolved object. Until that happens, getType
 * and getAssociatedType return null. Local values are resolved with the same map through
 * ResolveHelper.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ExtendedStackTraceElement;
import com.sap.jvm.monitor.stacktrace.ObjectReference;
import com.sap.jvm.monitor.stacktrace.ObjectType;
import com.sap.jvm.monitor.stacktrace.Type;
import com.sap.jvm.monitor.stacktrace.Value;

import java.util.Map;

@Deprecated
public final class ExtendedStackTraceElementImpl implements ExtendedStackTraceElement, Resolvable {

    private final String className;
    /**
     * Holds an AddressValueImpl from construction until resolve finds an ObjectType for the
     * address; getType returns null while it is still an address.
     */
    private Object classType; // can be ObjectType or AddressValueImpl
    /**
     * Null when the loader address was 0; otherwise an AddressValueImpl until resolve finds an
     * ObjectReference for it.
     */
    private Value classLoader;
    private final String methodName; 
    private final String methodSignature;
    private final String fileName;
    private final int lineNumber;
    private final boolean isNative;
    private final boolean isCompiled;
    private final int pcOffset;
    private final boolean isStatic;
    private final int nrOfDeclaredParameters;
    /**
     * Parallel arrays: names[i] names the local whose value is values[i], and the constructor
     * requires both to have the same length.
     */
    private final String[] names;
    private final Value[] values;
    /**
     * Each entry starts as a boxed Long address, and resolve replaces it with a Type when the map
     * has one for that address.
     */
    private Object[] associatedTypes; // can be Type or Long
    
    public ExtendedStackTraceElementImpl(String className, long classBlockAddress,
            long classLoaderAddress, String methodName, String methodSignature,
            boolean isNative, boolean isCompiled, 
            int lineNumber, String fileName,
            int pcOffset, boolean isStatic, int nrOfDeclaredParameters,
            String[] names, Value[] values, long[] associatedTypes) {
        if (className == null) {
            throw new IllegalArgumentException("className is null");
        }
        if (methodName == null) {
            throw new NullPointerException("methodName is null");
        }
        if (methodSignature == null) {
            throw new NullPointerException("methodSignature is null");
        } 
        // -1 is the lowest value accepted here; anything below it is rejected, and pcOffset
        // follows the same rule.
        if (lineNumber < -1) {
            throw new IllegalArgumentException("lineNumber is " + lineNumber);
        }
        if (pcOffset < -1) {
            throw new IllegalArgumentException("pcOffset is " + pcOffset);
        }
        if (nrOfDeclaredParameters < 0 || nrOfDeclaredParameters > 255) {
            throw new IllegalArgumentException("nrOfDeclaredParameters is " + nrOfDeclaredParameters);
        }
        if (names == null) {
            throw new NullPointerException("names is null");
        }
        if (values == null) {
            throw new NullPointerException("values is null");
        }
        if (names.length != values.length) {
            throw new IllegalArgumentException("names and values are not of the same size");
        }
        if (associatedTypes == null) {
            throw new NullPointerException("associatedTypes is null");
        }
        this.className = className;
        // A zero class address is rejected, so classType always starts as an AddressValueImpl.
        if(classBlockAddress == 0) {
        	throw new IllegalArgumentException("ClassBlockAddress cannot be 0");
        } else {
        	this.classType = new AddressValueImpl(classBlockAddress);
        }
        if(classLoaderAddress == 0) {
        	this.classLoader = null;
        } else {
        	this.classLoader = new AddressValueImpl(classLoaderAddress);
        }
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.isNative = isNative;
        this.isCompiled = isCompiled;
        this.lineNumber = lineNumber;
        this.fileName = fileName;
        this.pcOffset = pcOffset;
        this.isStatic = isStatic;
        this.nrOfDeclaredParameters = nrOfDeclaredParameters;
        // The arrays are cloned so that later changes the caller makes to its own arrays do not
        // reach this element; associatedTypes gets a new Object array so resolve can replace
        // entries in place.
        this.names = (String[])names.clone();
        this.values = (Value[])values.clone();
        this.associatedTypes = new Object[associatedTypes.length];
        for (int i=0; i<associatedTypes.length; ++i) {
            this.associatedTypes[i] = new Long(associatedTypes[i]);
        }
    }

    public String getClassName() {
        return className;
    }
    
    public ObjectType getType() {
        return classType instanceof ObjectType ? (ObjectType) classType : null;
    }
    
    public Value getClassLoader() {
    	return classLoader;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodSignature() {
        return methodSignature;
    }
    
    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getPcOffset() {
        return pcOffset;
    }

    public boolean isNative() {
        return isNative;
    }
    
    public boolean isCompiled() {
        return isCompiled;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public int getNrOfParameters() {
        // Adds one slot for the receiver of an instance method: two declared parameters give 3
        // when the method is not static and 2 when it is static.
        return nrOfDeclaredParameters + (isStatic ? 0 : 1);
    }

    public int getNrOfLocals() {
        return names.length;
    }

    /**
     * The index must be in 0..getNrOfLocals()-1; otherwise the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getName(int indexOfLocals) {
        return names[indexOfLocals];
    }

    public Value getValue(int indexOfLocals) {
        return values[indexOfLocals];
    }

    public int getNrOfAssociatedTypes() {
        return associatedTypes.length;
    }
    
    /**
     * Returns null while the entry is still an unresolved Long, and also when it resolved to a
     * Type that is not an ObjectType.
     */
    public ObjectType getAssociatedType(int typeIncidence) {
        return associatedTypes[typeIncidence] instanceof ObjectType ? (ObjectType) associatedTypes[typeIncidence] : null;
    }

    @SuppressWarnings("boxing")
	public void resolve(Map resolverMap) {
        if (this.classType instanceof AddressValueImpl) {
            Long key = new Long(((AddressValueImpl)classType).getAddress());
            Object valueObj = resolverMap.get(key);
            if (valueObj instanceof ObjectType) {
                this.classType = (ObjectType) valueObj;
            }
        }
        if(this.classLoader instanceof AddressValueImpl) {
        	Long key = new Long(((AddressValueImpl)this.classLoader).getAddress());
        	Object valueObj = resolverMap.get(key);
        	if(valueObj instanceof ObjectReference) {
        		this.classLoader = (ObjectReference) valueObj;
        	}
        }
        // Local values are handed to ResolveHelper together with the same map.
        ResolveHelper.resolve(resolverMap, values);
        int nrOfAssociatedTypes = associatedTypes.length;
        for (int index=0; index<nrOfAssociatedTypes; ++index) {
            if (associatedTypes[index] instanceof Long) {
                // The stored Long itself is the lookup key, so it matches any map key with an
                // equal address value.
                Object foundObj = resolverMap.get(associatedTypes[index]);
                if (foundObj instanceof Type) {
                    associatedTypes[index] = (Type) foundObj;
                }
            }
        }
    }
}
