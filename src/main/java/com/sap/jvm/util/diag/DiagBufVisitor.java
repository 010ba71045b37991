/*
 * Declares callbacks for handling decoded DiagBuf content, one per value kind plus node boundaries
 * and read errors, and a DiagBufDumper that prints each callback as a line of text. The dumper
 * tracks nesting in an indent string that grows by four spaces on each node start and shrinks on
 * each node end, so start and end calls must arrive balanced and in nested order.
 */
package com.sap.jvm.util.diag;

import java.io.IOException;
import java.io.PrintStream;

/** Visitor to allow arbitrary processing on diag buf objects.
 */
public abstract class DiagBufVisitor {
	
	public abstract void visitLong( long aLong);
    public abstract void visitDouble( double aDouble);
    public abstract void visitInt( int anInt);
    public abstract void visitFloat( float aFloat);
    public abstract void visitShort( short aShort);
    public abstract void visitBoolean( boolean aBoolean);
    public abstract void visitByteArray( byte[] aByteArray);
    public abstract void visitString( String aString);
    /**
     * The child count arrives before any child is visited, and a matching visitNodeEnd is expected
     * after the last child.
     */
    public abstract void visitNodeStart( String aNodeName, int aNoChildNodes);
    public abstract void visitNodeEnd( String aNodeName);
    public abstract void visitIOException( IOException e);
    
    /**
     * Dumper visitor that can be used to print a DiagBuf object
     */
    public static class DiagBufDumper extends DiagBufVisitor { 
        private PrintStream p;
        /**
         * Holds four spaces per currently open node and is empty at top level.
         */
        private String indent;
        
        public DiagBufDumper( PrintStream p) { 
            this.p = p;
            indent = "";
        }
        public void visitLong( long aLong) { 
            p.println( indent + "long " + aLong);
        }
        public void visitDouble( double aDouble) {
            p.println( indent + "double " + aDouble);
        }
        public void visitInt( int anInt) { 
            p.println( indent + "int " + anInt);
        }
        public void visitFloat( float aFloat) { 
            p.println( indent + "float " + aFloat);
        }
        public void visitShort( short aShort) { 
            p.println( indent + "short " + aShort);
        }
        public void visitBoolean( boolean aBoolean) {
            p.println( indent + "boolean " + aBoolean);
        }
        public void visitByteArray( byte[] aByteArray) {
            DiagBufReader.dumpByteArray( aByteArray, "byte", indent, p);
        }
        public void visitString( String aString) { 
            p.println( indent + "string '" + aString + "'");
        }
        public void visitNodeStart( String aNodeName, int aNoChildNodes) { 
            p.println( indent + "start node '" + aNodeName + "' with " + aNoChildNodes + " elements");
            // Values visited after this call, up to the matching node end, print one level deeper.
            indent += "    ";
        }
        public void visitNodeEnd( String aNodeName) { 
            // Needs an earlier matching visitNodeStart, because substring(4) on an empty indent
            // throws StringIndexOutOfBoundsException.
            indent = indent.substring(4);
            p.println( indent + "end node '" + aNodeName + "'");
        }
        /**
         * The stack trace is written to the dump stream p rather than to standard error.
         */
        public void visitIOException(IOException e) { 
            // dump exception
            e.printStackTrace( p);
        }
    }
	
}
