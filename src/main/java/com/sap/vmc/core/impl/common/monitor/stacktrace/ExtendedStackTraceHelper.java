package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace;
import com.sap.vmc.core.monitor.stacktrace.ObjectReference;
import com.sap.vmc.core.monitor.stacktrace.ObjectType;
import com.sap.vmc.core.monitor.stacktrace.Value;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This helper reads ExtendedStackTraces from byte buffers.
 */
@Deprecated
public final class ExtendedStackTraceHelper {
    
    /**
     * Reads bytes from a stream, if not enough bytes can be read, the method
     * throws an IOException.
     * 
     * @param trace the source stream.
     * @param sourceBuf the buffer, in which the read bytes are written.
     *            The length of the buffer determines the number of bytes, that
     *            should be read.
     * @throws IOException if the source stream contains less bytes than read or 
     * 			some I/O exception occurs
     */
    public static void readBytes(final InputStream trace,
            final byte[] sourceBuf) throws IOException {
        int nrOfBytes = sourceBuf.length;
        while (nrOfBytes > 0) {
            final int bytesRead = trace.read(sourceBuf,
                    sourceBuf.length - nrOfBytes, nrOfBytes);
            if (bytesRead < 1) {
                throw new IOException("Could not read enough bytes");
            }
            nrOfBytes = nrOfBytes - bytesRead;
        }
    }
    
    /**
     * Retrieves an extended stack trace from a reader.
     * 
     * @param reader contains the ExtendedStackTrace from a target JVM
     * @return an ExtendedStackTrace
     * @throws IOException if the data is not correctly formatted, or some
     *             other I/O exception occurs
     */
    public static ExtendedStackTrace getStackTraceFromReader(
            final DiagBufReader reader) throws IOException {
        final HashMap<Long, Object> objects = new HashMap<Long, Object>();
        
        final int stackTraceElements = reader
                .readNodeStart("ExtendedStackTrace") - 1;
        final long throwableAddress = reader.readLong();
        final ExtendedStackTraceElementImpl[] elements = new ExtendedStackTraceElementImpl[stackTraceElements];
        
        for (int i = 0; i < stackTraceElements; i++) {
            elements[i] = getNextElement(reader);
        }
        reader.readNodeEnd("ExtendedStackTrace");
        
        final int classes = reader.readNodeStart("Classes");
        for (int i = 0; i < classes; i++) {
            final TypeImpl type = ExtendedStackTraceHelper.readType(reader);
            final Long address = new Long(type.getAddress());
            objects.put(address, type);
        }
        reader.readNodeEnd("Classes");
        final int strings = reader.readNodeStart("Strings") / 3;
        for (int i = 0; i < strings; i++) {
            ExtendedStackTraceHelper.readString(reader, objects);
        }
        reader.readNodeEnd("Strings");
        
        int objectNodesToRead = reader.readNodeStart("Objects");
        while (objectNodesToRead > 0) {
            objectNodesToRead = objectNodesToRead
                    - ExtendedStackTraceHelper.readObject(reader, objects);
        }
        reader.readNodeEnd("Objects");
        
        final ObjectReference throwable = (ObjectReference) objects.get(new Long(
                throwableAddress));
        
        int types = 0;
        final Set set = objects.entrySet();
        for (final Iterator it = set.iterator(); it.hasNext();) {
            final Object object = ((Map.Entry) it.next()).getValue();
            if (object instanceof Resolvable) {
                ((Resolvable) object).resolve(objects);
            }
            if (object instanceof ObjectType) {
                ++types;
            }
        }
        
        for (int i = 0; i < elements.length; i++) {
            elements[i].resolve(objects);
        }
        
        reader.close();
        
        final ExtendedStackTraceImpl stackTrace = new ExtendedStackTraceImpl(throwable, elements);
        
        return stackTrace;
    }
    
    /**
     * Retrieves the next ExtendedStackTraceElement from a DiagBufReader
     * 
     * @param reader a byte stream containing the elements
     * @return the next element
     * @throws IOException if the ExtendedStackTraceElement is not correctly
     *             formatted, or some other I/O exception occurs
     */
    private static ExtendedStackTraceElementImpl getNextElement(
            final DiagBufReader reader) throws IOException {
        final int elementSize = reader.readNodeStart("StackTraceElement");
        final long classBlockStandBy = reader.readLong();
        final String className = reader.readString();
        final long classLoaderAddress = reader.readLong();
        final String methodName = reader.readString();
        final String methodSignature = reader.readString();
        final boolean isNative = reader.readBoolean();
        final boolean isCompiled = reader.readBoolean();
        final int pcOffset = reader.readInt();
        final int lineNumber = reader.readInt();
        final String fileName = reader.readString();
        final boolean isStatic = reader.readBoolean();
        final int noOfParam = reader.readInt();
        final int noOfAssociatedTypes = reader.readInt();
        // 12 fixed entries precede the associated types; each local takes 3 entries
        final int noOfNamesAndValues = (elementSize - 12 - noOfAssociatedTypes) / 3;
        
        final long[] associatedTypesStandBy = new long[noOfAssociatedTypes];
        
        for (int i = 0; i < noOfAssociatedTypes; i++) {
            associatedTypesStandBy[i] = reader.readLong();
        }
        
        final int[] indices = new int[noOfNamesAndValues];
        final String[] names = new String[noOfNamesAndValues];
        final Value[] values = new Value[noOfNamesAndValues];
        
        for (int i = 0; i < noOfNamesAndValues; i++) {
            indices[i] = reader.readInt();
            final String tempName = reader.readString();
            names[i] = tempName.substring(1);
            final char type = tempName.charAt(0);
            values[i] = ExtendedStackTraceHelper.readValue(type,
                    reader);
        }
        
        // sort the locals by slot index
        for (int i = 0; i < noOfNamesAndValues; i++) {
            for (int j = i + 1; j < noOfNamesAndValues; j++) {
                if (indices[i] > indices[j]) {
                    int tmpIndex = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmpIndex;
                    
                    String tmpName = names[i];
                    names[i] = names[j];
                    names[j] = tmpName;
                    
                    Value tmpValue = values[i];
                    values[i] = values[j];
                    values[j] = tmpValue;
                }
            }
        }
        
        final ExtendedStackTraceElementImpl result = new ExtendedStackTraceElementImpl(
                className, classBlockStandBy, classLoaderAddress, methodName,
                methodSignature, isNative, isCompiled, lineNumber, fileName,
                pcOffset, isStatic, noOfParam, names, values,
                associatedTypesStandBy);
        
        reader.readNodeEnd("StackTraceElement");
        
        return result;
        
    }
    
    /**
     * Retrieves an Object from a DiagBufReader
     * 
     * @param reader the stream containing the object
     * @param objects the already found objects and types
     * @return the number of entries, which have been read
     * @throws IOException if the class of the object cannot be resolved, or
     *             some other I/O exception occurs
     */
    private static int readObject(final DiagBufReader reader,
            final HashMap<Long, Object> objects) throws IOException {
        long objectAddress = reader.readLong();
        final boolean isReadOnly = (objectAddress & 1) == 1;
        objectAddress = objectAddress & ~1;
        
        final long classAddress = reader.readLong();
        final Object classAdressObject = objects
                .get(new Long(classAddress));
        
        if (classAdressObject instanceof TypeImpl) {
            int entriesRead = 2;
            if (classAdressObject instanceof ArrayTypeImpl) {
                final ArrayTypeImpl classType = (ArrayTypeImpl) classAdressObject;
                final int length = reader.readInt();
                final int noOfValues = reader.readInt();
                
                final Value[] value = new Value[noOfValues];
                for (int i = 0; i < noOfValues; i++) {
                    value[i] = ExtendedStackTraceHelper.readValue(
                            classType.componentType(), reader);
                }
                
                final ArrayReferenceImpl arrayRef = new ArrayReferenceImpl(
                        objectAddress,
                        classType,
                        isReadOnly,
                        length,
                        value);
                
                objects.put(new Long(objectAddress), arrayRef);
                
                entriesRead = entriesRead + noOfValues + 2;
                
            } else {
                final ObjectTypeImpl classType = (ObjectTypeImpl) classAdressObject;
                final int noOfValues = classType.getNrOfFields();
                final Value[] value = new Value[noOfValues];
                
                for (int i = 0; i < noOfValues; i++) {
                    value[i] = ExtendedStackTraceHelper.readValue(
                            classType.getType(i), reader);
                }
                final ObjectReferenceImpl objectRef = new ObjectReferenceImpl(
                        objectAddress,
                        classType,
                        isReadOnly,
                        value);
                objects.put(new Long(objectAddress), objectRef);
                entriesRead = entriesRead + noOfValues;
            }
            return entriesRead;
        }
        throw new IOException("Could not resolve classAddress " + classAddress);
        
    }
    
    /**
     * Retrieves a String from a DiagBufReader
     * 
     * @param reader the stream containing the string
     * @param objects the already found objects and types
     * @throws IOException if the class of the string cannot be resolved, or
     *             some other I/O exception occurs
     */
    private static void readString(final DiagBufReader reader,
            final Map<Long, Object> objects) throws IOException {
        long objectAddress = reader.readLong();
        final boolean isReadOnly = (objectAddress & 1) == 1;
        objectAddress = objectAddress & ~1;
        final long classAddress = reader.readLong();
        final Object classAdressObject = objects
                .get(new Long(classAddress));
        if (classAdressObject instanceof TypeImpl) {
            final String content = reader.readString();
            final StringReferenceImpl stringRef = new StringReferenceImpl(
                    objectAddress,
                    (TypeImpl) classAdressObject,
                    isReadOnly,
                    content);
            objects.put(new Long(objectAddress), stringRef);
        } else {
            throw new IOException("Could not resolve classAdress");
        }
        
    }
    
    /**
     * Retrieves a Type (either ArrayType or ObjectType) from a DiagBufReader
     * 
     * @param reader the stream containing a type
     * @return the ObjectType or ArrayType read
     * @throws IOException if the type is not correctly formatted, or some
     *             other I/O exception occurs
     */
    private static TypeImpl readType(final DiagBufReader reader)
            throws IOException {
        final int nrOfEntries = reader.readNodeStart("Class");
        long classObjectAddress = reader.readLong();
        final boolean isShared = (classObjectAddress & 1) == 1;
        classObjectAddress = classObjectAddress & ~1;
        final long classLoaderAddress = reader.readLong();
        final String className = reader.readString();
        
        final TypeImpl result;
        if (className.charAt(0) == '[') {
            final char componentType = reader.readString().charAt(0);
            result = new ArrayTypeImpl(
                    classObjectAddress,
                    classLoaderAddress,
                    className,
                    isShared,
                    componentType);
        } else {
            
            final int staticFields = reader.readShort();
            final String[] staticFieldNames = new String[staticFields];
            final Value[] staticFieldValues = new Value[staticFields];
            for (int i = 0; i < staticFields; i++) {
                final String tmpName = reader.readString();
                final char type = tmpName.charAt(0);
                staticFieldNames[i] = tmpName.substring(1);
                staticFieldValues[i] = ExtendedStackTraceHelper.readValue(type,
                        reader);
            }
            
            final int fieldNumbers = nrOfEntries - 4 - staticFields * 2;
            final String[] fieldNames = new String[fieldNumbers];
            final char[] types = new char[fieldNumbers];
            for (int i = 0; i < fieldNumbers; i++) {
                final String tmpName = reader.readString();
                types[i] = tmpName.charAt(0);
                fieldNames[i] = tmpName.substring(1);
            }
            
            result = new ObjectTypeImpl(
                    classObjectAddress,
                    classLoaderAddress,
                    className,
                    isShared,
                    fieldNames,
                    types,
                    staticFieldNames,
                    staticFieldValues);
        }
        reader.readNodeEnd("Class");
        return result;
    }
    
    /**
     * Reads a reference: 0 is <code>null</code>, 1 a non-null reference of
     * unknown address, anything else an address to be resolved later.
     */
    private static Value readReferenceValue(final DiagBufReader reader)
            throws IOException {
        final long value = reader.readLong();
        if (value == 0) {
            return null;
        }
        if (value == 1) {
            return NonNullValueImpl.getNonNullValue();
        }
        return new AddressValueImpl(value);
    }
    
    /**
     * Retrieves a value of the given type character from a buffer. If the
     * type is not supported, an IOException is thrown.
     * 
     * @param type is the field type
     * @param reader is a buffer, that contains the value
     * @return the value read
     * @throws IOException if the type is unknown or the value could not be
     *             read.
     */
    private static Value readValue(final char type, final DiagBufReader reader)
            throws IOException {
        switch (type) {
            case 'Z': {
                final boolean bool = reader.readBoolean();
                return new BooleanValueImpl(bool);
            }
            case 'C': {
                final short potentialChar = reader.readShort();
                return new CharValueImpl((char) potentialChar);
            }
            case 'S': {
                final short value = reader.readShort();
                return new ShortValueImpl(value);
            }
            case 'I': {
                final int value = reader.readInt();
                return new IntValueImpl(value);
            }
            case 'J': {
                final long value = reader.readLong();
                return new LongValueImpl(value);
            }
            case 'F': {
                final float value = reader.readFloat();
                return new FloatValueImpl(value);
            }
            case 'D': {
                final double value = reader.readDouble();
                return new DoubleValueImpl(value);
            }
            case 'L': {
                return readReferenceValue(reader);
            }
            case 'U': {
                // the flag is read but not used
                reader.readBoolean();
                return UnknownValueImpl.getUnknownValue();
            }
            case 'B': {
                final byte value = (byte) reader.readShort();
                return new ByteValueImpl(value);
            }
            default: {
                throw new IOException("Unknown type '" + type + "'");
            }
        }
    }
    
}
