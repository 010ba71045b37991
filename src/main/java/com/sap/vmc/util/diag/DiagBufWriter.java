package com.sap.vmc.util.diag;

import static com.sap.vmc.util.diag.DiagBufProtocol.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Writes a tree-structured set of nodes to a byte array which can be read
 * from a byte array using the {@link DiagBufReader} class.
 * Typical usage: <pre>
 *     DiagBufWriter writer = new DiagBufWriter();
 *     writer.writeNodeStart("nodeType");
 *     writer.writeByteArray(byteArray);
 *     writer.writeBoolean(b);
 *     ... // recursively write nested node structure
 *     writer.writeNodeEnd("nodeType");
 *     byte[] buffer = writer.close();
 * </pre>
 *
 * @see DiagBufReader
 * @see DiagBufVisitor
 *
 * @deprecated Use a real serialization instead of {@link DataInputStream} / {@link DataOutputStream}.
 */
@Deprecated
public class DiagBufWriter {

  private static final int DEFAULT_SIZE = 128;
  
  private PatchableByteArrayOutputStream outBytes;

  private DataOutputStream outData;

  private Stack<StackEntry> nodeStack;

  private int indexInNode = 0;

  private int totalSizePosition;

  private static class StackEntry {

    String type;

    int position;

    int indexInNode;

    /**
     * Sole constructor.
     * 
     * @param type the node type
     * @param position the start position of this node
     * @param indexInNode the index this node has in its parent
     */
    public StackEntry(String type, int position, int indexInNode) {
      this.type = type;
      this.position = position;
      this.indexInNode = indexInNode;
    }

  }

  /**
   * Constructs a writer which internally writes data to a byte
   * array with a default size of 128 bytes.
   * 
   * @see #close()
   */
  public DiagBufWriter() {
    this(DEFAULT_SIZE);
  }

  /**
   * Constructs a writer which internally writes data to a byte
   * array with the specified size.
   * @param size the initial size of the underlying byte array
   * 
   * @see #close()
   */
  public DiagBufWriter(int size) {
    outBytes = new PatchableByteArrayOutputStream(size);
    nodeStack = new Stack<StackEntry>();
    outData = new DataOutputStream(outBytes);
    try {
      outData.writeInt(VERSION | CURRENT_VERSION);
      totalSizePosition = outBytes.getPosition();
      outData.writeInt(0);
    } catch (IOException e) {
      e.printStackTrace();
    }
    writeNodeStart("MAIN");
  }

  /**
   * Writes a <code>long</code> value.
   * 
   * @param value the <code>long</code> value to write
   * @see DiagBufReader#readLong()
   */
  public void writeLong(long value) {
    try {
      outData.writeInt(LONG);
      outData.writeLong(value);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a <code>double</code> value.
   * 
   * @param value the <code>double</code> value to write
   * @see DiagBufReader#readDouble()
   */
  public void writeDouble(double value) {
    try {
      outData.writeInt(DOUBLE);
      outData.writeDouble(value);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes an <code>int</code> value.
   * 
   * @param value the <code>int</code> value to write
   * @see DiagBufReader#readInt() 
   */
  public void writeInt(int value) {
    try {
      outData.writeInt(INT);
      outData.writeInt(value);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a <code>float</code> value.
   * 
   * @param value the <code>float</code> value to write
   * @see DiagBufReader#readFloat()
   */
  public void writeFloat(float value) {
    try {
      outData.writeInt(FLOAT);
      outData.writeFloat(value);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a <code>short</code> value.
   * 
   * @param value the <code>short</code> value to write
   * @see DiagBufReader#readShort()
   */
  public void writeShort(short value) {
    try {
      // mask to keep the sign extension of negative values out of the type tag
      outData.writeInt(SHORT | (value & 0xffff));
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a <code>boolean</code> value.
   * 
   * @param value the <code>boolean</code> value to write
   * @see DiagBufReader#readBoolean()
   */
  public void writeBoolean(boolean value) {
    try {
      outData.writeInt(BOOLEAN | (value ? 1 : 0));
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a byte array.
   * 
   * @param byteArray the byte array to write
   * @see DiagBufReader#readByteArray()
   */
  public void writeByteArray(byte[] byteArray) {
    if ((byteArray.length & LENGTH_MASK) != byteArray.length)
      throw new IllegalArgumentException("length '" + byteArray.length
          + "', exceeds max length'" + LENGTH_MASK + "'");
    try {
      outData.writeInt(BYTEARRAY | byteArray.length);
      outData.write(byteArray);
      insertPadding(byteArray.length);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes a string.
   * 
   * @param str the string to write
   * @see DiagBufReader#readString()
   */
  public void writeString(String str) {
    if (str == null)
      str = "";
    try {
      int start = outBytes.getPosition();
      outData.writeShort(STRING >>> 16);
      outData.writeUTF(str);
      outData.writeByte(NUL);
      insertPadding(outBytes.getPosition() - start);
      indexInNode++;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the beginning of a node with the specified <code>type</code>.
   * 
   * @param type the type of the node to start
   * @see DiagBufReader#readNodeStart(String)
   * @see #writeNodeEnd(String)
   */
  public void writeNodeStart(String type) {
    try {
      nodeStack.push(new StackEntry(type, outBytes.getPosition(), indexInNode));
      outData.writeInt(NODE);
      indexInNode = 0;
      writeString(type);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the end of a node with the specified <code>type</code>.
   * 
   * @param type the type of the node to end
   * @see #writeNodeStart(String)
   * @see DiagBufReader#readNodeEnd(String)
   */
  public void writeNodeEnd(String type) {
    // first pop entry from stack
    StackEntry entry;
    try {
      entry = nodeStack.pop();
    } catch (EmptyStackException e) {
      throw new IllegalArgumentException("stack is empty");
    }
    if (!type.equals(entry.type))
      throw new IllegalArgumentException("unexpected node type '" + type
          + "', expecting '" + entry.type + "'");
    // now set node length and restore old value from stack
    if ((indexInNode & LENGTH_MASK) != indexInNode)
      throw new IllegalArgumentException("node length '" + indexInNode
          + "' exceeds max length '" + LENGTH_MASK + "'");
    outBytes.patchInt(entry.position, NODE | indexInNode);
    indexInNode = entry.indexInNode;
    indexInNode++;
  }

  /**
   * Returns the current length of the internal byte array.
   * 
   * @return the length of the byte array
   * @see #close()
   */
  public int getLength() {
    return outData.size();
  }

  /**
   * Closes this writer by automatically closing the root node
   * and returns the resulting byte array.
   * 
   * @return the byte array containing the structured data
   */
  public byte[] close() {
    writeNodeEnd("MAIN");
    outBytes.patchInt(totalSizePosition, outBytes.getPosition()); // size of data
    byte[] buffer = outBytes.toByteArray();
    try {
      outData.close();
      outBytes.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return buffer;
  }

  /**
   * Inserts padding to make the written length a multiple of four. 
   * 
   * @param length the number of bytes written for the current element
   */
  private void insertPadding(int length) {
    try {
      int i = length;
      while ((i++ & 3) != 0)
        outData.writeByte(PAD);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * This class extends {@link ByteArrayOutputStream} to allow patching
   * of already written data in the buffer.
   */
  private static class PatchableByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * Sole constructor.
     * 
     * @param size the size of the buffer to use
     */
    public PatchableByteArrayOutputStream(int size) {
      super(size);
    }

    /**
     * Patches integer data at the position in the internal buffer,
     * overriding the previous content.
     * 
     * @param position the position in the stream
     * @param value the integer value to write to the buffer
     */
    public void patchInt(int position, int value) {
      int i = position;
      buf[i++] = (byte) ((value >>> 24) & 0xff);
      buf[i++] = (byte) ((value >>> 16) & 0xff);
      buf[i++] = (byte) ((value >>>  8) & 0xff);
      buf[i++] = (byte) ((value >>>  0) & 0xff);
    }

    /**
     * Returns the current position in the stream, which is also identical
     * to the number of bytes written to this stream.
     * 
     * @return the current position in the stream
     */
    public int getPosition() {
      return size();
    }

  }

}
