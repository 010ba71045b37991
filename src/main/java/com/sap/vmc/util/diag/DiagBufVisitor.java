package com.sap.vmc.util.diag;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Visitor for tree-structured set of nodes read from a byte array.
 *
 * @deprecated Use a real serialization instead of {@link DataInputStream} / {@link DataOutputStream}.
 */
@Deprecated
public abstract class DiagBufVisitor {

  /**
   * Callback when a new <code>long</code> value has been extracted. 
   * 
   * @param value the <code>long</code> value
   */
  public abstract void visitLong(long value);

  /**
   * Callback when a new <code>double</code> value has been extracted. 
   * 
   * @param value the <code>double</code> value
   */
  public abstract void visitDouble(double value);

  /**
   * Callback when a new <code>int</code> value has been extracted. 
   * 
   * @param value the <code>int</code> value
   */
  public abstract void visitInt(int value);

  /**
   * Callback when a new <code>float</code> value has been extracted. 
   * 
   * @param value the <code>float</code> value
   */
  public abstract void visitFloat(float value);

  /**
   * Callback when a new <code>short</code> value has been extracted. 
   * 
   * @param value the <code>short</code> value
   */
  public abstract void visitShort(short value);

  /**
   * Callback when a new <code>boolean</code> value has been extracted. 
   * 
   * @param value the <code>boolean</code> value
   */
  public abstract void visitBoolean(boolean value);

  /**
   * Callback when a new byte array has been extracted. 
   * 
   * @param byteArray the byte array
   */
  public abstract void visitByteArray(byte[] byteArray);

  /**
   * Callback when a new <code>String</code> value has been extracted. 
   * 
   * @param value the <code>String</code> value
   */
  public abstract void visitString(String value);

  /**
   * Callback when a node is entered. 
   * 
   * @param type the node type
   * @param numElements the number of elements in the node
   */
  public abstract void visitNodeStart(String type, int numElements);

  /**
   * Callback when a node has been exited. 
   * 
   * @param type the node type
   */
  public abstract void visitNodeEnd(String type);

  /**
   * Callback when an <code>IOException</code> occurs during extraction. 
   * 
   * @param e the exception
   */
  public abstract void visitIOException(IOException e);

  /**
   * This class provides an implementation of the {@link DiagBufVisitor} class
   * that simply prints the contents of a diagnostic buffer to an output stream.
   * 
   * @deprecated Just a debugging tool to dump the byte arrays in human readable format.
   */
  @Deprecated
  public static class DiagBufDumper extends DiagBufVisitor {
    
    private PrintStream out;
    
    private String indent;

    /**
     * Sole constructor.
     * 
     * @param out the print stream to write to
     */
    public DiagBufDumper(PrintStream out) {
      this.out = out;
      indent = "";
    }

    public void visitLong(long value) {
      out.println(indent + "long " + value);
    }

    public void visitDouble(double value) {
      out.println(indent + "double " + value);
    }

    public void visitInt(int value) {
      out.println(indent + "int " + value);
    }

    public void visitFloat(float value) {
      out.println(indent + "float " + value);
    }

    public void visitShort(short value) {
      out.println(indent + "short " + value);
    }

    public void visitBoolean(boolean value) {
      out.println(indent + "boolean " + value);
    }

    public void visitByteArray(byte[] byteArray) {
      DiagBufReader.dumpByteArray(byteArray, "byte", indent, out);
    }

    public void visitString(String value) {
      out.println(indent + "string '" + value + "'");
    }

    public void visitNodeStart(String type, int numElements) {
      out.println(indent + "start node '" + type + "' with "
          + numElements + " elements");
      indent += "    ";
    }

    public void visitNodeEnd(String type) {
      indent = indent.substring(4);
      out.println(indent + "end node '" + type + "'");
    }

    public void visitIOException(IOException e) {
      e.printStackTrace(out);
    }

  }

}
