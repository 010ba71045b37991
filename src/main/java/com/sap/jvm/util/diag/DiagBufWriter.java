package com.sap.jvm.util.diag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Class to write diagnostic output objects. The object stream is
 * self-contained, i.e. includes also a representation of type informations,
 * similar to XML. The object format is a sequence of nodes, which may contain
 * single objects or other nodes. There is always at least one main node.
 * Each object in the serialized stream is tagged with its type (one byte).
 * The stream has a defined byte order (Big endian).
 */

public class DiagBufWriter {

    private static final int DEFAULT_SIZE = 128;

	private PatchableByteArrayOutputStream outBytes;
    private DataOutputStream outData;
    private Stack nodeStack; /* the top is the current node */
    private int indexInNode = 0; /* amount of elements in the current node */
    private int totalSizePosition;

    /** Constructor */
    public DiagBufWriter() {
        this( DEFAULT_SIZE);
    }
    /**
     * Constructor
     * @param initialSize initial buffer size
     */
    public DiagBufWriter( int initialSize) {
    	outBytes = new PatchableByteArrayOutputStream( initialSize);
        nodeStack = new Stack();
        outData = new DataOutputStream( outBytes); 
        try { 
            outData.writeInt( DiagBufProtocol.VERSION | DiagBufProtocol.CURRENT_VERSION);
            totalSizePosition = outBytes.getPosition();
            outData.writeInt( 0); // will be patched (size)
        } catch( IOException e) { e.printStackTrace();} 
        writeNodeStart( "MAIN");
    }
    
    public void writeLong( long aLong) { 
        try { 
            outData.writeInt( DiagBufProtocol.LONG);
            outData.writeLong( aLong);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeDouble( double aDouble) { 
        try { 
            outData.writeInt( DiagBufProtocol.DOUBLE);
            outData.writeDouble( aDouble);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeInt( int anInt) {
        try { 
            outData.writeInt( DiagBufProtocol.INT);
            outData.writeInt( anInt);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeFloat( float aFloat) { 
        try { 
            outData.writeInt( DiagBufProtocol.FLOAT);
            outData.writeFloat( aFloat);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }

    public void writeShort( short aShort) { 
        try {
            outData.writeInt( ( 's' << DiagBufProtocol.TYPE_SHIFT) | DiagBufProtocol.SHORT | ( aShort & 0xffff));
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeBoolean( boolean abool) { 
        try {
            outData.writeInt( ( 'b' << DiagBufProtocol.TYPE_SHIFT) | DiagBufProtocol.BOOLEAN | ( abool ? 1 : 0));
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeByteArray( byte[] aByteArray) { 
        
        if( ( aByteArray.length & DiagBufProtocol.LENGTH_MASK) != aByteArray.length)
            throw new IllegalArgumentException( "length '" + aByteArray.length + "', exceeds max length'" + DiagBufProtocol.LENGTH_MASK + "'");
        
        try { 
            outData.writeInt( ( 'B' << DiagBufProtocol.TYPE_SHIFT) | DiagBufProtocol.BYTEARRAY | aByteArray.length);
            outData.write( aByteArray);
            insertPadding( aByteArray.length);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    public void writeString( String aString) { 
    	String s = ( aString == null) ? "" : aString;
        try { 
            int oldpos = outBytes.getPosition();
            outData.writeShort( DiagBufProtocol.STRING >> 16);
            outData.writeUTF( s);
            outData.writeByte( (byte) 0); // to have the string nul terminated
            insertPadding( outBytes.getPosition() - oldpos);
            indexInNode++;
        } catch( IOException e) { e.printStackTrace();} 
    }
    
    /**
     * Write start of sub node, that will contain all elements written until {@link #writeNodeEnd(String) writeNodeEnd} is called.
     * @param aName name of node
     */
    public void writeNodeStart( String aName) { 
        try { 
            nodeStack.push( new StackEntry( aName, outBytes.getPosition(), indexInNode));
            outData.writeInt( DiagBufProtocol.NODE);
            indexInNode = 0;
            writeString( aName);
        } catch( IOException e) { e.printStackTrace();}  
    }

    /**
     * Write end of node.
     * @param aName name of node.
     */
    public void writeNodeEnd( String aName) {
        StackEntry e;
        
        try { 
            e = (StackEntry) nodeStack.pop();
        } catch( EmptyStackException ex) { 
            throw new IllegalArgumentException( "stack is empty");
        }
        
        if( !( aName.equals( e.type)))  
            throw new IllegalArgumentException( "unexpected node type '" + aName + "', expecting '" + e.type + "'");
        
        if( ( indexInNode & DiagBufProtocol.LENGTH_MASK) != indexInNode)
            throw new IllegalArgumentException( "node length '" + indexInNode + "' exceeds max length '" + DiagBufProtocol.LENGTH_MASK + "'");

        outBytes.patchInt( e.position, DiagBufProtocol.NODE | indexInNode); // patch length
        indexInNode = e.indexInNode;
        indexInNode++;
    }
    
    public int getLength() { 
        return outData.size();
    }
    
    /**
     * Closes DiagBufWriter & returns byte array. 
     * 
     * @return the diag buf object.
     */
    public byte[] close() { 
        writeNodeEnd( "MAIN");
        outBytes.patchInt( totalSizePosition, outBytes.getPosition());
        byte[] buffer = outBytes.toByteArray();
        
        try{ 
            outData.close();
            outBytes.close();
        } catch (IOException e) { e.printStackTrace();}
        return buffer;
    }
    
    private void insertPadding( int alreadyWrittenBytes) { 
    	try { 
    		int pos = alreadyWrittenBytes;
    		while( (pos++ & 3) != 0)
    			outData.writeByte( DiagBufProtocol.PAD);
    	} catch( IOException e) { e.printStackTrace();} 
    }
    
    /**
     * Simple stack of parent nodes.
     */
    private static class StackEntry {
        String type;
        int position;
        int indexInNode;
        
        public StackEntry(String type, int position, int indexInNode) {
            this.type=type;
            this.position=position;
            this.indexInNode = indexInNode;
        }
    }
    
    /**
     *  ByteArrayOutputStream that facilitates patching a value at a given position.
     */
    private static class PatchableByteArrayOutputStream extends ByteArrayOutputStream { 
    	public PatchableByteArrayOutputStream( int size) { 
    		super( size);
    	}
    	
        /**
         * Patch the buffer (used by writeNodeEnd and close).  
         * @param position position to patch.
         * @param value value to write.
         */
        public void patchInt( int position, int value) {
            int p = position;
            buf[p++] = (byte)((value >>> 24) & 0xFF);
            buf[p++] = (byte)((value >>> 16) & 0xFF);
            buf[p++] = (byte)((value >>>  8) & 0xFF);
            buf[p++] = (byte)((value >>>  0) & 0xFF);
        }
        
        /**
         * Get current position
         * @return current position
         */
        public int getPosition() {
        	return size();
        }
        
    }
}
