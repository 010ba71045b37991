package com.sap.vmc.util.diag;

import static com.sap.vmc.util.diag.DiagBufProtocol.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Reads a tree-structured set of nodes produced by the {@link DiagBufWriter} class
 * from a byte array.
 * <p>Typical usage:
 * <pre>
 *     DiagBufReader reader = new DiagBufReader(buffer);
 *     int numElements = reader.readNodeStart("nodeType");
 *     byte[] byteArray = reader.readByteArray();
 *     boolean b = reader.readBoolean();
 *     ... // recursively read nested node structure
 *     reader.readNodeEnd("nodeType");
 *     reader.close();
 * </pre>
 *
 * @see DiagBufWriter
 * @see DiagBufVisitor
 *
 * @deprecated Use a real serialization instead of {@link DataInputStream} / {@link DataOutputStream}.
 */
@Deprecated
public class DiagBufReader {

  private ByteArrayInputStream inBytes;

  private DataInputStream inData;

  private Stack<StackEntry> nodeStack;

  private int indexInNode;

  private int totalSize;

  private static class StackEntry {

    String type;

    int indexInNode;

    /**
     * Sole constructor.
     *
     * @param type the node type
     * @param indexInNode the index in node
     */
    public StackEntry(String type, int indexInNode) {
      this.type = type;
      this.indexInNode = indexInNode;
    }

  }

  /**
   * Constructs a reader to extract data from an array of bytes.
   *
   * @param buf the byte array containing serialized data
   * @exception IOException if an I/O error occurred
   */
  public DiagBufReader(byte[] buf) throws IOException {
    inBytes = new ByteArrayInputStream(buf);
    nodeStack = new Stack<StackEntry>();
    inData = new DataInputStream(inBytes);
    int bufferVersion = inData.readInt();
    checkInt("version", bufferVersion, VERSION | CURRENT_VERSION);
    totalSize = inData.readInt();
    checkInt("size", totalSize, buf.length);
    // Do this before readNodeStart because readNodeStart assumes predecessor was decremented.
    indexInNode = 1;
    readNodeStart("MAIN");
  }

  /**
   * Reads a <code>long</code> value.
   *
   * @return the <code>long</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeLong(long)
   */
  public long readLong() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength, LONG);
    return inData.readLong();
  }

  /**
   * Reads a <code>double</code> value.
   *
   * @return the <code>double</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeDouble(double)
   */
  public double readDouble() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength, DOUBLE);
    return inData.readDouble();
  }

  /**
   * Reads an <code>int</code> value.
   *
   * @return the <code>int</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeInt(int)
   */
  public int readInt() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength, INT);
    return inData.readInt();
  }

  /**
   * Reads a <code>float</code> value.
   *
   * @return the <code>float</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeFloat(float)
   */
  public float readFloat() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength, FLOAT);
    return inData.readFloat();
  }

  /**
   * Reads a <code>short</code> value.
   *
   * @return the <code>short</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeShort(short)
   */
  public short readShort() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength & TYPE_MASK, SHORT);
    return (short) (typeAndLength & LENGTH_MASK);
  }

  /**
   * Reads a <code>boolean</code> value.
   *
   * @return the <code>boolean</code> value
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeBoolean(boolean)
   */
  public boolean readBoolean() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength & TYPE_MASK, BOOLEAN);
    return ((typeAndLength & LENGTH_MASK) != 0);
  }

  /**
   * Reads a byte array.
   *
   * @return the byte array
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeByteArray(byte[])
   */
  public byte[] readByteArray() throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength & TYPE_MASK, BYTEARRAY);
    int length = typeAndLength & LENGTH_MASK;
    byte[] buffer = new byte[length];
    int size = inData.read(buffer);
    if (size != length) {
      throw new IOException("cannot read from buffer");
    }
    skipPadding(length);
    return buffer;
  }

  /**
   * Reads a string.
   *
   * @return the string
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeString(String)
   */
  public String readString() throws IOException {
    int start = totalSize - inBytes.available();
    checkIndex(indexInNode--);
    int typeAndLength = inData.readShort() << 16;
    checkInt("type", typeAndLength & TYPE_MASK, STRING);
    String str = inData.readUTF();
    checkInt("null", inData.readByte(), NUL);
    skipPadding(totalSize - inBytes.available() - start);
    return str;
  }

  /**
   * Reads the beginning of a node with the specified
   * <code>type</code>.
   *
   * @param type the type of the node expected to appear next in the buffer
   * @return the number of data elements in the node
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeNodeStart(String)
   */
  public int readNodeStart(String type) throws IOException {
    checkIndex(indexInNode--);
    int typeAndLength = inData.readInt();
    checkInt("type", typeAndLength & TYPE_MASK, NODE);
    // save the size of current node, replace with size of new node,
    // and read the type of the node
    int oldIndexInNode = indexInNode;
    indexInNode = typeAndLength & LENGTH_MASK;
    String nodeType = readString();
    // now check the node type and push the old size on the stack
    checkString("node", nodeType, type);
    nodeStack.push(new StackEntry(type, oldIndexInNode));
    return indexInNode;
  }

  /**
   * Reads the end of the specified node.
   * Note. This method must only be called when a node really ends!
   *
   * @param type the type of the node to end
   * @exception IOException if an I/O error occurred
   * @see DiagBufWriter#writeNodeEnd(String)
   */
  public void readNodeEnd(String type) throws IOException {
    StackEntry entry;
    try {
      entry = nodeStack.pop();
    } catch (EmptyStackException e) {
      throw new IllegalArgumentException("stack is empty");
    }
    if (!type.equals(entry.type))
      throw new IllegalArgumentException("unexpected node type '" + type
          + "', expecting '" + entry.type + "'");
    if (indexInNode != 0)
      throw new IOException("node has '" + indexInNode
          + "' elements left");
    // now simply restore old size from stack
    indexInNode = entry.indexInNode;
  }

  /**
   * Closes this buffer reader and the MAIN node.
   *
   * @exception IOException if an I/O error occurred
   */
  public void close() throws IOException {
    readNodeEnd("MAIN");
    if (inBytes.available() != 0)
      throw new IOException("extra bytes in buffer after MAIN node");
    inData.close();
    inBytes.close();
  }

  /**
   * Visits all elements in this buffer using the specified
   * <code>visitor</code>. All element types and nodes must be
   * handled by the visitor.
   *
   * @param visitor the visitor receiving events for all elements
   * @see DiagBufVisitor
   */
  public void acceptVisitor(DiagBufVisitor visitor) {
    try {
      int numNodes = 0;
      while (indexInNode != 0 || numNodes != 0) {
        int type = peekTag();
        switch (type) {
        case STRING:
          visitor.visitString(readString());
          break;
        case BOOLEAN:
          visitor.visitBoolean(readBoolean());
          break;
        case BYTEARRAY:
          visitor.visitByteArray(readByteArray());
          break;
        case LONG:
          visitor.visitLong(readLong());
          break;
        case DOUBLE:
          visitor.visitDouble(readDouble());
          break;
        case INT:
          visitor.visitInt(readInt());
          break;
        case FLOAT:
          visitor.visitFloat(readFloat());
          break;
        case SHORT:
          visitor.visitShort(readShort());
          break;
        case NODE: {
            String type2 = peekNodeStart();
            int numElements = readNodeStart(type2);
            visitor.visitNodeStart(type2, numElements);
            numNodes++;
            break;
          }
        default:
          throw new IOException("unexpected type '"
              + typeName(type) + "'");
        }
        // close any and all nodes as necessary
        while (indexInNode == 0 && numNodes != 0) {
          String nodeType = peekNodeEnd();
          readNodeEnd(nodeType);
          visitor.visitNodeEnd(nodeType);
          numNodes--;
        }
      }
    } catch (IOException e) {
      visitor.visitIOException(e);
    }
  }

  /**
   * Dumps a byte array to an output stream.
   *
   * @param buffer the byte array
   * @param intro the prefix introducing the data
   * @param indent the indentation prefix to print after newline
   * @param out the stream to write to
   */
  public static void dumpByteArray(byte[] buffer, String intro, String indent, PrintStream out) {

    // three characters per byte: two hex digits and a separator
    char hexDigits[] = new char[48];

    char charBuffer[] = new char[16];

    if (buffer == null)
      out.println(indent + intro + "(null)");
    else {
      String dump = indent + intro + "[" + buffer.length + "]";
      int numLines = buffer.length / 16
          + (buffer.length % 16 != 0 ? 1 : 0);
      for (int line = 0; line < numLines; line++) {
        for (int i = 0; i < hexDigits.length; i++)
          hexDigits[i] = ' ';
        for (int i = 0; i < charBuffer.length; i++)
          charBuffer[i] = ' ';
        int numBytes = line < numLines - 1 ? 16
            : buffer.length % 16 != 0 ? buffer.length % 16 : 16;
        for (int byteIndex = 0; byteIndex < numBytes; byteIndex++) {
          int intValue = buffer[16 * line + byteIndex] & 0xff;
          String hexString = Integer.toHexString(intValue);
          if (hexString.length() == 1)
            hexString = "0" + hexString;
          hexDigits[3 * byteIndex] = hexString.charAt(0);
          hexDigits[3 * byteIndex + 1] = hexString.charAt(1);
          charBuffer[1 * byteIndex] = (intValue >= 32 && intValue <= 126) ? (char) intValue : '.';
        }
        dump += "\n" + indent + "  " + new String(hexDigits) + "| " + new String(charBuffer);
      }
      out.println(dump);
    }
  }

  /**
   * Peeks at the next element type.
   *
   * @return the tag of the next element
   * @exception IOException if an I/O error occurred
   */
  private int peekTag() throws IOException {
    checkIndex(indexInNode);
    inData.mark(4);
    int type = inData.readInt() & TYPE_MASK;
    inData.reset();
    return type;
  }

  /**
   * Peeks at the next node type.
   *
   * @return the type of the next node
   * @exception IOException if an I/O error occurred
   */
  private String peekNodeStart() throws IOException {
    checkIndex(indexInNode);
    inData.mark(inBytes.available());
    int type = inData.readInt() & TYPE_MASK;
    checkInt("type", type, NODE);
    indexInNode++;
    String nodeType = readString();
    inData.reset();
    return nodeType;
  }

  /**
   * Peeks at the current node type.
   *
   * @return the type of the current node
   * @exception IOException if an I/O error occurred
   */
  private String peekNodeEnd() throws IOException {
    try {
      StackEntry entry = nodeStack.peek();
      return entry.type;
    } catch (EmptyStackException e) {
      throw new IOException("stack is empty");
    }
  }

  /**
   * Checks a particular integer.
   *
   * @param name the name of the value
   * @param current the current integer value
   * @param required the required integer value
   * @exception IOException if an I/O error occurred
   */
  private static void checkInt(String name, int current, int required) throws IOException {
    if (current != required) {
      if (name.equals("type"))
        throw new IOException(name + " mismatch, found '" + typeName(current)
            + "', expecting '" + typeName(required) + "'");
      else
        throw new IOException(name + " mismatch, found '" + current
            + "', expecting '" + required + "'");
    }
  }

  /**
   * Checks a particular string.
   *
   * @param name the name of the value
   * @param current the current string value
   * @param required the required string value
   * @exception IOException if an I/O error occurred
   */
  private static void checkString(String name, String current, String required) throws IOException {
    if (!current.equals(required))
      throw new IOException(name + " mismatch, found '" + current
          + "', expecting '" + required + "'");
  }

  /**
   * Checks whether there are elements left in the current node.
   *
   * @param index the current index
   * @exception IOException if an I/O error occurred
   */
  private static void checkIndex(int index) throws IOException {
    if (index < 1)
      throw new IOException("end of node reached");
  }

  /**
   * Skips padding.
   *
   * @param count the number of bytes read for the current element
   * @exception IOException if an I/O error occurred
   */
  private void skipPadding(int count) throws IOException {
    int i = count;
    while ((i++ & 3) != 0)
      checkInt("padding", inData.readByte(), PAD);
  }

  /**
   * Returns the name of an element type.
   *
   * @param type the element type
   * @return the string representing the type
   */
  private static String typeName(int type) {
    switch (type) {
    case VERSION:
      return "VERSION";
    case NODE:
      return "NODE";
    case INT:
      return "INT";
    case DOUBLE:
      return "DOUBLE";
    case LONG:
      return "LONG";
    case FLOAT:
      return "FLOAT";
    case SHORT:
      return "SHORT";
    case BOOLEAN:
      return "BOOLEAN";
    case BYTEARRAY:
      return "BYTEARRAY";
    case STRING:
      return "STRING";
    default:
      return Integer.toString(type) + " (unknown)";
    }
  }

}
