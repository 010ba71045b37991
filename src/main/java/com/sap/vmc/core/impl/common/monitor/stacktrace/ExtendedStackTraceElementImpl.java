package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement;
import com.sap.vmc.core.monitor.stacktrace.ObjectReference;
import com.sap.vmc.core.monitor.stacktrace.ObjectType;
import com.sap.vmc.core.monitor.stacktrace.Type;
import com.sap.vmc.core.monitor.stacktrace.Value;

import java.util.Map;

/**
 * This class represents a single element of an ExtendedStackTrace.
 * 
 * It should only be used to resolve unresolved references and values in
 * ExtendedStackTraceElements
 */
@Deprecated
public final class ExtendedStackTraceElementImpl implements
        ExtendedStackTraceElement, Resolvable {
    
    private final String className;
    
    private Object classType;
    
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
    
    private final String[] names;
    
    private final Value[] values;
    
    private Object[] associatedTypes;
    
    /**
     * Creates an ExtendedStackTraceElementImpl with specified attributes
     * 
     * @param className
     *            the name of the class the current executing method is part of.
     * @param classBlockStandBy
     *            the address of the classblock of the executing method.
     * @param classLoaderAddress
     *            the address of the classloader of the executing method, 0 if
     *            there is none.
     * @param methodName
     *            the name of the method, which is executed in that frame
     * @param methodSignature
     *            the descriptor of the method, which is executed in that frame
     * @param isNative
     *            is the method native?
     * @param isCompiled
     *            is the method compiled?
     * @param lineNumber
     *            the line number of the next command, -1 for unknown.
     * @param fileName
     *            the name of the source file containing the next command,
     *            <code>null</code> for unknown.
     * @param pcOffset
     *            the number of the next command.
     * @param isStatic
     *            is the method static?
     * @param noOfParam
     *            the number of declared method parameters, not counting the
     *            implicit <code>this</code> parameter.
     * @param namesStandBy
     *            the names of the locals.
     * @param valuesStandBy
     *            the values of the locals, one for each name.
     * @param associatedTypesStandBy
     *            the addresses of the types associated with this method.
     * @throws IllegalArgumentException
     *             if className is null. if lineNumber < -1. if pcOffset < -1.
     *             if nrOfDeclaredParameters < 0 or > 255. if names and
     *             valuesStandBy are not of the same size. if
     *             classBlockStandBy is 0
     * @throws NullPointerException
     *             if methodName, methodSignature, namesStandBy,
     *             valuesStandBy or associatedTypesStandBy is null.
     */
    public ExtendedStackTraceElementImpl(final String className,
            final long classBlockStandBy, final long classLoaderAddress,
            final String methodName, final String methodSignature,
            final boolean isNative, final boolean isCompiled,
            final int lineNumber, final String fileName, final int pcOffset,
            final boolean isStatic, final int noOfParam,
            final String[] namesStandBy, final Value[] valuesStandBy,
            final long[] associatedTypesStandBy) {
        if (className == null) {
            throw new IllegalArgumentException("className is null");
        }
        if (methodName == null) {
            throw new NullPointerException("methodName is null");
        }
        if (methodSignature == null) {
            throw new NullPointerException("methodSignature is null");
        }
        if (lineNumber < -1) {
            throw new IllegalArgumentException("lineNumber is " + lineNumber);
        }
        if (pcOffset < -1) {
            throw new IllegalArgumentException("pcOffset is " + pcOffset);
        }
        if ((noOfParam < 0) || (noOfParam > 255)) {
            throw new IllegalArgumentException("nrOfDeclaredParameters is "
                    + noOfParam);
        }
        if (namesStandBy == null) {
            throw new NullPointerException("names is null");
        }
        if (valuesStandBy == null) {
            throw new NullPointerException("values is null");
        }
        if (namesStandBy.length != valuesStandBy.length) {
            throw new IllegalArgumentException("names and values "
                    + "are not of the same size");
        }
        if (associatedTypesStandBy == null) {
            throw new NullPointerException("associatedTypes is null");
        }
        this.className = className;
        if (classBlockStandBy != 0) {
            this.classType = new AddressValueImpl(classBlockStandBy);
        } else {
            throw new IllegalArgumentException(
                    "ClassBlockAddress cannot be 0");
        }
        if (classLoaderAddress != 0) {
            this.classLoader = new AddressValueImpl(classLoaderAddress);
        } else {
            this.classLoader = null; // bootstrap classloader
        }
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.isNative = isNative;
        this.isCompiled = isCompiled;
        this.lineNumber = lineNumber;
        this.fileName = fileName;
        this.pcOffset = pcOffset;
        this.isStatic = isStatic;
        this.nrOfDeclaredParameters = noOfParam;
        this.names = (String[]) namesStandBy.clone();
        this.values = (Value[]) valuesStandBy.clone();
        this.associatedTypes = new Object[associatedTypesStandBy.length];
        for (int i = 0; i < associatedTypesStandBy.length; i++) {
            this.associatedTypes[i] = new Long(associatedTypesStandBy[i]);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getClassName
     * ()
     */
    public String getClassName() {
        return this.className;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getType
     * ()
     */
    public ObjectType getType() {
        return this.classType instanceof ObjectType ? (ObjectType) this.classType : null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getClassLoader
     * ()
     */
    public Value getClassLoader() {
        return this.classLoader;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getMethodName
     * ()
     */
    public String getMethodName() {
        return this.methodName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getMethodSignature
     * ()
     */
    public String getMethodSignature() {
        return this.methodSignature;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#
     * getFileName ()
     */
    public String getFileName() {
        return this.fileName;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getLineNumber
     * ()
     */
    public int getLineNumber() {
        return this.lineNumber;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getPcOffset
     * ()
     */
    public int getPcOffset() {
        return this.pcOffset;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#isNative
     * ()
     */
    public boolean isNative() {
        return this.isNative;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#isCompiled
     * ()
     */
    public boolean isCompiled() {
        return this.isCompiled;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#
     * isStatic ()
     */
    public boolean isStatic() {
        return this.isStatic;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getNrOfParameters
     * ()
     */
    public int getNrOfParameters() {
        return this.nrOfDeclaredParameters + (this.isStatic ? 0 : 1);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getNrOfLocals
     * ()
     */
    public int getNrOfLocals() {
        return this.names.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getName
     * (int)
     */
    public String getName(int index) {
        return this.names[index];
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getValue
     * (int)
     */
    public Value getValue(int index) {
        return this.values[index];
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getNrOfAssociatedTypes
     * ()
     */
    public int getNrOfAssociatedTypes() {
        return this.associatedTypes.length;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement#getAssociatedType
     * (int)
     */
    public ObjectType getAssociatedType(int index) {
        return this.associatedTypes[index] instanceof ObjectType ? (ObjectType) this.associatedTypes[index] : null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.vmc.core.impl.common.monitor.stacktrace.Resolvable#resolve(java
     * .util.Map)
     */
    public void resolve(final Map resolverMap) {
        if (this.classType instanceof AddressValueImpl) {
            final Long address = new Long(((AddressValueImpl) this.classType)
                    .getAddress());
            final Object type = resolverMap.get(address);
            if (type instanceof ObjectType) {
                this.classType = (ObjectType) type;
            }
        }
        if (this.classLoader instanceof AddressValueImpl) {
            final Long address = new Long(((AddressValueImpl) this.classLoader)
                    .getAddress());
            final Object classLoaderRef = resolverMap.get(address);
            if (classLoaderRef instanceof ObjectReference) {
                this.classLoader = (ObjectReference) classLoaderRef;
            }
        }
        ResolveHelper.resolve(resolverMap, this.values);
        final int nrOfassociatedTypes = this.associatedTypes.length;
        for (int i = 0; i < nrOfassociatedTypes; i++) {
            if (this.associatedTypes[i] instanceof Long) {
                final Object value = resolverMap.get(this.associatedTypes[i]);
                if (value instanceof Type) {
                    this.associatedTypes[i] = value;
                }
            }
        }
    }
    
}
