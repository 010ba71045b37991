/*
 * Reads an extended stack trace from a diagnose buffer in a fixed node order: stack trace
 * elements, then class descriptions, then strings, then objects, each read between readNodeStart
 * and readNodeEnd. Types, strings and objects all go into one map keyed by address. Only after
 * every node is read does each Resolvable in that map, and then each element, resolve its
 * addresses against the map, so the full read must come first. Values are decoded from a
 * one-character type code that picks which reader call to make, and a dummy trace can be built
 * when a real one cannot.
 */
package com.sap.jvm.impl.common.monitor.stacktrace;

import com.sap.jvm.monitor.stacktrace.ExtendedStackTrace;
import com.sap.jvm.monitor.stacktrace.ObjectReference;
import com.sap.jvm.monitor.stacktrace.ObjectType;
import com.sap.jvm.monitor.stacktrace.Value;
import com.sap.jvm.util.diag.DiagBufReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for creating instances of the extended information in the stack
 * trace.
 */
@Deprecated
public final class ExtendedStackTraceHelper {
  /**
   * Read an exact number of bytes.
   *
   * @param inputStream The input stream
   * @param dest The array to read bytes into
   * @throws IOException If the bytes cannot be read
   */
  public static void readBytes(final InputStream inputStream, final byte[] dest) throws IOException {
    int read;
    // Each read starts at offset dest.length - nrOfBytes, so partial reads fill the array in
    // order: for a 10-byte array, a first read of 4 leaves the next read asking for 6 bytes at
    // offset 4. A return of 0 or -1 throws instead of looping forever, and an empty array reads
    // nothing.
    for (int nrOfBytes = dest.length; nrOfBytes > 0; nrOfBytes -= read) {
      read = inputStream.read(dest, dest.length - nrOfBytes, nrOfBytes);
      if (read < 1) {
        throw new IOException("Could not read enough bytes");
      }
    }
  }

  /**
   * Create an extended stack trace object by reading extended stack trace
   * entries from a diagnose file.
   *
   * @param reader        The diagnose file reader
   * @return              The stack trace object
   * @throws IOException  If something went wrong while reading the content
   */
  public static ExtendedStackTrace getStackTraceFromReader(final DiagBufReader reader)
      throws IOException {
    // Types, strings and objects share this key space, so a later put under an address already
    // present replaces the earlier entry.
    HashMap<Long,Object> resolverMap = new HashMap<Long,Object>();

    // The throwable address counts as one of the node's entries, so a count of 4 yields 3
    // elements.
    int nrOfStackTraceElements = reader.readNodeStart("ExtendedStackTrace") - 1;
    long throwableAddres = reader.readLong();

    ExtendedStackTraceElementImpl[] elements =
        new ExtendedStackTraceElementImpl[nrOfStackTraceElements];
    for (int i = 0; i < nrOfStackTraceElements; i++) {
      elements[i] = getNextElement(reader);
    }
    reader.readNodeEnd("ExtendedStackTrace");

    // The Classes count is the number of Class subnodes, and each type is keyed by its address
    // with the low flag bit already cleared by readType.
    int nrOfClasses = reader.readNodeStart("Classes");
    for (int i = 0; i < nrOfClasses; i++) {
      TypeImpl type = readType(reader);
      Long address = new Long(type.getAddress());
      resolverMap.put(address, type);
    }
    reader.readNodeEnd("Classes");

    // Each string record takes three entries (address, class address, content), so a count of 9
    // gives 3 strings.
    int nrOfStrings = reader.readNodeStart("Strings") / 3;
    for (int i = 0; i < nrOfStrings; i++) {
      readString(reader, resolverMap);
    }
    reader.readNodeEnd("Strings");

    // Object records vary in size, so readObject reports the entries it consumed and the loop ends
    // once the count reaches zero or below.
    for (int nrOfEntries = reader.readNodeStart("Objects"); nrOfEntries > 0;) {
      nrOfEntries -= readObject(reader, resolverMap);
    }
    reader.readNodeEnd("Objects");

    // If no entry has the throwable's address, the result is null.
    ObjectReference throwable = (ObjectReference)resolverMap.get(new Long(throwableAddres));

    int nrOfObjectTypes = 0;
    Set set = resolverMap.entrySet();
    Iterator it = set.iterator();
    // Resolution waits until all nodes are read so that a reference to something stored later in
    // the stream can still be found in the map.
    while (it.hasNext()) {
      Object next = ((Map.Entry)it.next()).getValue();

      if (next instanceof Resolvable) {
        ((Resolvable)next).resolve(resolverMap);
      }

      if (next instanceof ObjectType) {
        nrOfObjectTypes++;
      }
    }

    // Elements are resolved last, against the same fully populated map.
    for (int i = 0; i < elements.length; i++) {
      elements[i].resolve(resolverMap);
    }

    reader.close();

    return new ExtendedStackTraceImpl(throwable,elements);
  }

  /**
   * Create a dummy stack trace that can be used if something wrong occurs
   * while creating a real stack trace.
   *
   * @return  A dummy stack trace
   */
  public static ExtendedStackTrace createDummyStackTrace() {
    // A placeholder object type at address 1 with no fields or statics, a read-only reference to
    // it, and zero elements.
    ObjectTypeImpl dummyObjType =
        new ObjectTypeImpl(1,0,"",false,new String[0],new char[0],null,null);
    ObjectReference dummyRef = new ObjectReferenceImpl(1,dummyObjType,true,null);
    ExtendedStackTrace dummyTrace =
        new ExtendedStackTraceImpl(dummyRef,new ExtendedStackTraceElementImpl[0]);

    return dummyTrace;
  }

  private static ExtendedStackTraceElementImpl getNextElement(final DiagBufReader reader)
      throws IOException {
    int nrOfEntries = reader.readNodeStart("StackTraceElement");
    long classBlockAddress = reader.readLong();
    String className = reader.readString();
    long classLoaderAddress = reader.readLong();
    String methodName = reader.readString();
    String methodSignature = reader.readString();
    boolean isNative = reader.readBoolean();
    boolean isCompiled = reader.readBoolean();
    int pcOffset = reader.readInt();
    int lineNumber = reader.readInt();
    String fileName = reader.readString();
    boolean isStatic = reader.readBoolean();
    int nrOfDeclaredParameters = reader.readInt();
    int nrOfAssociatedTypes = reader.readInt();

    // slot, type and name, value = 3
    int entriesPerLocal = 3;
    // Fixed entries preceding the associated types and the locals
    int readEntries = 12;
    // With 20 entries and 2 associated types this gives (20 - 12 - 2) / 3 = 2 locals; integer
    // division drops any remainder.
    int nrOfLocals = (nrOfEntries - readEntries - nrOfAssociatedTypes) / entriesPerLocal;

    long[] associatedTypes = new long[nrOfAssociatedTypes];
    for (int i = 0; i < nrOfAssociatedTypes; i++) {
      associatedTypes[i] = reader.readLong();
    }

    int[] slots = new int[nrOfLocals];
    String[] names = new String[nrOfLocals];
    Value[] values = new Value[nrOfLocals];
    for (int i = 0; i < nrOfLocals; i++) {
      slots[i] = reader.readInt();
      // The leading type character decides how readValue decodes the value that follows, and hence
      // how many bytes it consumes.
      String typeAndName = reader.readString();
      // First char is the type, the rest is the name
      names[i] = typeAndName.substring(1);
      char type = typeAndName.charAt(0);

      values[i] = readValue(type,reader);
    }

    // Sort locals
    for (int i = 0; i < nrOfLocals; i++) {
      for (int j = i+1; j < nrOfLocals; j++) {
        if (slots[i] > slots[j]) {
          int tmpInt = slots[i];
          slots[i] = slots[j];
          slots[j] = tmpInt;
          String tmpString = names[i];
          names[i] = names[j];
          names[j] = tmpString;
          Value tmpValue = values[i];
          values[i] = values[j];
          values[j] = tmpValue;
        }
      }
    }

    // Slots are not passed on; only the slot order of names and values survives.
    ExtendedStackTraceElementImpl result = new ExtendedStackTraceElementImpl(className,
                                                                             classBlockAddress,
                                                                             classLoaderAddress,
                                                                             methodName,
                                                                             methodSignature,
                                                                             isNative,
                                                                             isCompiled,
                                                                             lineNumber,
                                                                             fileName,
                                                                             pcOffset,
                                                                             isStatic,
                                                                             nrOfDeclaredParameters,
                                                                             names,
                                                                             values,
                                                                             associatedTypes);
    reader.readNodeEnd("StackTraceElement");

    return result;
  }

  private static int readObject(final DiagBufReader reader,
                                final HashMap<Long,Object> resolverMap)
      throws IOException {
    long address = reader.readLong();
    // The low bit marks the object read-only and is cleared before the address is used as a key,
    // so 0x1001 becomes read-only with key 0x1000.
    boolean isReadOnly = (address & 1) == 1;
    address = address & ~1;
    long classAddress = reader.readLong();

    // The class must already be in the map from the Classes node; a missing or non-type entry
    // aborts the read.
    Object resolvedType = resolverMap.get(new Long(classAddress));
    if (!(resolvedType instanceof TypeImpl)) {
      throw new IOException("Could not resolve classAddress " + classAddress);
    }

    // The address and class address count as two entries.
    int entriesRead = 2;

    if (resolvedType instanceof ArrayTypeImpl) {
      ArrayTypeImpl type = (ArrayTypeImpl)resolvedType;
      // Length and component count are read separately, and only nrOfComponents values follow,
      // each decoded with the array's component code; three components give 2 + 3 + 2 = 7 entries.
      int length = reader.readInt();
      int nrOfComponents = reader.readInt();
      Value[] values = new Value[nrOfComponents];
      for (int i = 0; i < nrOfComponents; i++) {
        values[i] = readValue(type.componentType(),reader);
      }

      ArrayReferenceImpl value = new ArrayReferenceImpl(address,type,isReadOnly,length,values);
      resolverMap.put(new Long(address),value);
      entriesRead += nrOfComponents+2;
    }
    else {
      // Field count and field type codes come from the class record, not the stream, so the stream
      // must carry exactly those fields in that order; two fields make this return 4.
      ObjectTypeImpl type = (ObjectTypeImpl)resolvedType;
      int nrOfFields = type.getNrOfFields();
      Value[] values = new Value[nrOfFields];
      for (int i = 0; i < nrOfFields; i++) {
        values[i] = readValue(type.getType(i),reader);
      }

      ObjectReferenceImpl value = new ObjectReferenceImpl(address,type,isReadOnly,values);
      resolverMap.put(new Long(address),value);
      entriesRead += nrOfFields;
    }

    return entriesRead;
  }

  private static void readString(final DiagBufReader reader,
                                 final Map<Long,Object> resolverMap)
      throws IOException {
    long address = reader.readLong();
    // The same low-bit read-only convention as for objects applies here.
    boolean isReadOnly = (address & 1) == 1;
    address = address & ~1;
    long classAddress = reader.readLong();

    Object resolvedType = resolverMap.get(new Long(classAddress));
    if (!(resolvedType instanceof TypeImpl)) {
      throw new IOException("Could not resolve classAdress");
    }

    String content = reader.readString();

    StringReferenceImpl value =
        new StringReferenceImpl(address,(TypeImpl)resolvedType,isReadOnly,content);
    resolverMap.put(new Long(address),value);
  }

  private static TypeImpl readType(final DiagBufReader reader) throws IOException {
    // The entry count is needed later to derive how many instance fields follow the statics.
    int nrOfEntries = reader.readNodeStart("Class");
    long address = reader.readLong();
    // For classes the low bit means shared rather than read-only, and it is cleared before use as
    // a key.
    boolean isShared = (address & 1) == 1;
    address = address & ~1;
    long classLoaderAddress = reader.readLong();
    String className = reader.readString();

    TypeImpl result = null;
    // A name starting with '[' is an array type, and the first character of the next string is its
    // component type code.
    if (className.charAt(0) == '[') {
      char componentType = reader.readString().charAt(0);
      result = new ArrayTypeImpl(address,classLoaderAddress,className,isShared,componentType);
    }
    else {
      // Each static field has a type-plus-name string followed by its value, decoded immediately.
      int nrOfStaticFields = reader.readShort();
      String[] staticNames = new String[nrOfStaticFields];
      Value[] staticValues = new Value[nrOfStaticFields];
      for (int i = 0; i < nrOfStaticFields; i++) {
        String typeAndName = reader.readString();
        char type = typeAndName.charAt(0);
        // Names are after signatures, skip first char
        staticNames[i] = typeAndName.substring(1);
        staticValues[i] = readValue(type,reader);
      }

      // Compensation == nrOfStaticFields*2 (nr types and names)
      // Remove 4 for first four entries (nrOfEntries, address, classLoaderAddr, className)
      int nrOfFields = nrOfEntries - 4 - (nrOfStaticFields * 2);
      String[] names = new String[nrOfFields];
      char[] types = new char[nrOfFields];
      for (int i = 0; i < nrOfFields; i++) {
        String typeAndName = reader.readString();
        // Names are after signatures, skip first char
        types[i] = typeAndName.charAt(0);
        names[i] = typeAndName.substring(1);
      }

      result = new ObjectTypeImpl(address,
                                  classLoaderAddress,
                                  className,
                                  isShared,
                                  names,
                                  types,
                                  staticNames,
                                  staticValues);
    }
    reader.readNodeEnd("Class");

    return result;
  }

  private static Value readReferenceValue(final DiagBufReader reader)
      throws IOException {
    long address = reader.readLong();

    // 0 becomes null, 1 becomes the shared NonNullValueImpl value, and any other number is kept as
    // an AddressValueImpl.
    if (address == 0) {
      return null;
    }
    else if (address == 1) {
      return NonNullValueImpl.getNonNullValue();
    }
    else {
      return new AddressValueImpl(address);
    }
  }

  private static Value readValue(final char type,
                                 final DiagBufReader reader)
      throws IOException {

    // The codes are JVM descriptor letters plus 'U'; bytes and chars arrive as shorts and are
    // narrowed by cast, so a short of 0x0141 yields byte 0x41. Any other code, including '[',
    // throws.
    switch(type) {
      case 'Z' : return new BooleanValueImpl(reader.readBoolean());
      case 'B' : return new ByteValueImpl((byte)reader.readShort());
      case 'C' : return new CharValueImpl((char)reader.readShort());
      case 'F' : return new FloatValueImpl(reader.readFloat());
      case 'D' : return new DoubleValueImpl(reader.readDouble());
      case 'S' : return new ShortValueImpl(reader.readShort());
      case 'I' : return new IntValueImpl(reader.readInt());
      case 'J' : return new LongValueImpl(reader.readLong());
      case 'L' : return readReferenceValue(reader);
      case 'U' : {
        // The boolean is read and discarded to keep the stream aligned before the shared unknown
        // value is returned.
        reader.readBoolean();
        return UnknownValueImpl.getUnknownValue();
      }
      default :
        throw new IOException("Unknown type '" + type + "'");
    }
  }
}
