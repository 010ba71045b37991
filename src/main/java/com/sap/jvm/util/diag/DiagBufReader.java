package com.sap.jvm.util.diag;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Sequential, but arbitrary reading of DiagBuf objects.
 */

public class DiagBufReader {

	private Stack nodeStack;      /* the top is the current node */
	private ByteArrayInputStream inBytes;
	private DataInputStream inData;
	private int totalSize;

	/** amount of elements that have to be read from the current node */
	private int indexInNode;      

	/**
	 * Simple stack of parent nodes.
	 */
	private static class StackEntry {
	    String type;
	    int indexInNode;
	    
	    public StackEntry(String type, int indexInNode) {
	        this.type=type;
	        this.indexInNode = indexInNode;
	    }
	}
	
	/** 
	 * Constructor.
	 * @param aContent byte array containing the object
	 * @throws IOException
	 */
	public DiagBufReader( byte[] aContent ) 
	    throws IOException { 
		inBytes = new ByteArrayInputStream( aContent);
		nodeStack = new Stack();
		inData = new DataInputStream( inBytes);
		int v = inData.readInt();
		checkInt("version", v, DiagBufProtocol.VERSION | DiagBufProtocol.CURRENT_VERSION);
		totalSize = inData.readInt();
		checkInt("size", totalSize, aContent.length);
		indexInNode = 1; /* only the MAIN node */
		
		// this will be the outermost node
		readNodeStart("MAIN");
	}
	
	/**
	 * Read a long.
	 * @return long.
	 * @throws IOException
	 */
	public long readLong() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i, DiagBufProtocol.LONG);
		return inData.readLong();
	}
	
	/**
	 * Read a double.
	 * @return double
	 * @throws IOException
	 */
	public double readDouble() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i, DiagBufProtocol.DOUBLE);
		return inData.readDouble();
	}
	
	/**
	 * Read an integer.
	 * @return int
	 * @throws IOException
	 */
	public int readInt()    throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i, DiagBufProtocol.INT);
		return inData.readInt();
	}

	/**
	 * Read a float. 
	 * @return float
	 * @throws IOException
	 */
	public float readFloat() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i, DiagBufProtocol.FLOAT);
		return inData.readFloat();
	}
	
	/* read a short. 
	 * @return short
	 * @throws IOException
	 */
	public short readShort() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i & DiagBufProtocol.TYPE_MASK, DiagBufProtocol.SHORT);
		return (short) (i & DiagBufProtocol.LENGTH_MASK);
	}
	
	/**
	 * Read a boolean. 
	 * @return boolean
	 * @throws IOException
	 */
	public boolean readBoolean() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i & DiagBufProtocol.TYPE_MASK, DiagBufProtocol.BOOLEAN);
		return ( i & DiagBufProtocol.LENGTH_MASK) != 0;
	}
	
	/**
	 * Read a byte array. 
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] readByteArray() throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i & DiagBufProtocol.TYPE_MASK, DiagBufProtocol.BYTEARRAY);
		int length = i & DiagBufProtocol.LENGTH_MASK;
		byte[] result = new byte[length];
		int lengthRead = inData.read( result);
		if( lengthRead != length)    
		    throw new IOException( "cannot read from buffer");
		skipPadding( length);
		return result;
	}
	
	/**
	 * Read a string.
	 * @return the string
	 * @throws IOException
	 */
	public String readString() throws IOException { 
		// position of this string in the buffer
		int index = totalSize - inBytes.available();
		checkIndex( indexInNode--);
		int i = inData.readShort() << 16;
		checkInt( "type", i & DiagBufProtocol.TYPE_MASK, DiagBufProtocol.STRING);
		String result = inData.readUTF();
		checkInt( "null", inData.readByte(), DiagBufProtocol.NUL);
		skipPadding( totalSize - inBytes.available() - index);
		return result;
	}
	
	/**
	 * Start reading a sub node.
	 * @param aName name of node
	 * @return number of objects in sub-node
	 * @throws IOException
	 */
	public int readNodeStart( String aName) 
	    throws IOException { 
		checkIndex( indexInNode--);
		int i = inData.readInt();
		checkInt( "type", i & DiagBufProtocol.TYPE_MASK, DiagBufProtocol.NODE);
		int oldIndex = indexInNode;
		indexInNode = i & DiagBufProtocol.LENGTH_MASK;
		String s = readString();
		checkString( "node", s, aName);
		nodeStack.push( new StackEntry( aName, oldIndex));
		return indexInNode;
	}

	/**
	 * End reading a sub node.
	 * @param aName name of node
	 * @throws IOException
	 */
	public void readNodeEnd( String aName)  
	throws IOException { 
	    StackEntry e;
	    
	    try { 
	        e = (StackEntry) nodeStack.pop();
	    } catch( EmptyStackException ex) { 
	        throw new IllegalArgumentException( "stack is empty");
	    }
	    
	    if( !( aName.equals( e.type)))  
            throw new IllegalArgumentException( "unexpected node type '" + aName + "', expecting '" + e.type + "'");
	    
	    if( indexInNode != 0)
	        throw new IOException( "node has '" + indexInNode + "' elements left");
	    
		indexInNode = e.indexInNode;
	}

	/**
	 * Closes DiagBufReader (must be called at the end of processing in order to detect errors).
	 * @throws IOException
	 */
	public void close() throws IOException { 
	    readNodeEnd( "MAIN");
	    if( inBytes.available() != 0) 
	        throw new IOException( "extra bytes in buffer after MAIN node");
		inData.close();
		inBytes.close();
	}
	
	/** 
	 * Let a visitor "walk" the tree of this diag buf object.
	 *   
	 * @param v the visitor.
     */
	public void acceptVisitor(DiagBufVisitor v) { 
	    int nodesPushed = 0;
	    
	    try { 
    	    while( indexInNode != 0 || ( nodesPushed != 0) ) { 
    	
    	        int peekType = peekTag(); // check what type is next
    	        String s;
    	        int indexInNode2;
    	        
    	        switch( peekType) { 
    	        case DiagBufProtocol.LONG: 
    	            v.visitLong( readLong());
    	            break;
    	        case DiagBufProtocol.DOUBLE: 
    	            v.visitDouble( readDouble());
    	            break;
    	        case DiagBufProtocol.INT: 
    	            v.visitInt( readInt());
    	            break;
    	        case DiagBufProtocol.FLOAT: 
    	            v.visitFloat( readFloat());
    	            break;
    	        case DiagBufProtocol.SHORT:
    	            v.visitShort( readShort());
    	            break;
    	        case DiagBufProtocol.BOOLEAN: 
    	            v.visitBoolean( readBoolean());
    	            break;
    	        case DiagBufProtocol.BYTEARRAY: 
    	            v.visitByteArray( readByteArray());
    	            break;
    	        case DiagBufProtocol.STRING: 
    	            v.visitString( readString());
    	            break;
    	        case DiagBufProtocol.NODE: 
    	            s = peekNodeStart();
    	            indexInNode2 = readNodeStart( s);
    	            v.visitNodeStart( s, indexInNode2);
    	            nodesPushed++;
    	            break;
    	        default: 
    	            throw new IOException( "unexpected type '" + typeName( peekType) + "'");
    	        }
  
    	        while( indexInNode == 0 && ( nodesPushed != 0) ) { // support regions with zero entries (e.g. empty arrays)
    	            s = peekNodeEnd();
    	            readNodeEnd( s);
    	            v.visitNodeEnd( s);
    	            nodesPushed--;
    	        }
    	    }
	    } catch( IOException e) { 
	        v.visitIOException( e);
	    }
	    
		return;
	}
	
	/** 
	 * Read an entry and return its type tag without advancing the stream. 
	 * @return typetag
	 * @throws IOException
	 */
	private int peekTag() throws IOException { 
		checkIndex( indexInNode);
		inData.mark( 4);
		int result = ( inData.readInt() & DiagBufProtocol.TYPE_MASK);
		inData.reset();
		return result;
	}
	
	/**
	 * Return the name of the start of the node that is read next without advancing the stream.
	 * @return node name
	 * @throws IOException
	 */
	private String peekNodeStart() throws IOException { 
		String result;
		checkIndex( indexInNode);
		inData.mark( inBytes.available());
		int nextType = ( inData.readInt() & DiagBufProtocol.TYPE_MASK);
		checkInt( "type", nextType, DiagBufProtocol.NODE);
		indexInNode++;
		result = readString();
		inData.reset();
		return result;
	}
	
    /**
     * Return the name of the current node.
     * @return node name.
     * @throws IOException
     */
    private String peekNodeEnd() throws IOException { 
        try { 
            return ((StackEntry) nodeStack.peek()).type;
        } catch( EmptyStackException ex) { 
            throw new IOException( "stack is empty");
        }
    }

    /**
     * Compare current and expected integer values.
     * If they don't match an IOException is thrown.
     * 
     * @param aName name of integer to compare.
     * @param currentValue the current value.
     * @param expectedValue the expected value.
     * @throws IOException 
     */
	private static void checkInt( String aName, int currentValue, int expectedValue)
	    throws IOException { 
		if( currentValue != expectedValue) 
		    if( aName.equals("type"))
                throw new IOException( aName + " mismatch, found '" + typeName( currentValue) + "', expecting '" + typeName( expectedValue) +"'");
            else
                throw new IOException( aName + " mismatch, found '" + currentValue + "', expecting '" + expectedValue +"'");
	}

	/**
	 * Compare current and expected strings.
	 * @param aName name of string to compare.
	 * @param currentValue current value of string to compare.
	 * @param expectedValue expected value of string.
	 * @throws IOException
	 */
	private static void checkString( String aName, String currentValue, String expectedValue) 
	    throws IOException { 
		if( !( currentValue.equals( expectedValue)) ) 
			throw new IOException( aName+" mismatch, found '"+currentValue+"', expecting '"+expectedValue+"'");    
	}

	/**
	 * Check if we can read another element.
	 * @param indexInNode
	 * @throws IOException
	 */
	private static void checkIndex( int indexInNode) 
	    throws IOException { 
	    	if( indexInNode < 1) 
	    		throw new IOException( "end of node reached");
	}
	
	 /**
     * Read padding bytes to make sure that everything is aligned for 4.
     */
	private void skipPadding( int alreadySkippedBytes) throws IOException { 
	    int pos = alreadySkippedBytes;
	    while( (pos++ & 3) != 0)
	        checkInt( "padding", inData.readByte(), DiagBufProtocol.PAD);
	}

	/**
	 * Translate integer to type name (for better exceptions).
	 * @param typeId integer representing type.
	 * @return type as string 
	 */
	private static String typeName( int typeId)  { 
	    switch( typeId) { 
	        case DiagBufProtocol.LONG:       return "LONG";
	        case DiagBufProtocol.DOUBLE:     return "DOUBLE";
	        case DiagBufProtocol.INT:        return "INT";
	        case DiagBufProtocol.FLOAT:      return "FLOAT";
	        case DiagBufProtocol.SHORT:      return "SHORT";
	        case DiagBufProtocol.BOOLEAN:    return "BOOLEAN";
	        case DiagBufProtocol.BYTEARRAY:  return "BYTEARRAY";
	        case DiagBufProtocol.STRING:     return "STRING";
	        case DiagBufProtocol.NODE:       return "NODE";
	        case DiagBufProtocol.VERSION:    return "VERSION";
	        default:                         return Integer.toString( typeId) + " (unknown)";
	    }
	}
	
    /** 
     * Print a hex dump of the given byte array.
     * 
     * @param aByteArray the array.
     * @param aName name to write at the beginning.
     * @param aInitialIndent initial indent to write before each line.
     * @param p stream to write to.
     */
    public static void dumpByteArray( byte[] aByteArray, String aName, String aInitialIndent, PrintStream p) { 
        char hexBuf[] = new char[48];
        char charBuf[] = new char[16];
    
        if(aByteArray == null) { 
            p.println( aInitialIndent + aName + "(null)");
            return;
        }
        String result = aInitialIndent + aName +"[" + aByteArray.length + "]";
        
        int maxLines = ( aByteArray.length / 16) + ( ( ( aByteArray.length % 16) != 0) ? 1 : 0);
        
        for (int lines = 0; lines < maxLines; lines++) {
            // initialize 
            for( int j = 0; j < hexBuf.length; j++) 
                hexBuf[j] = ' ';
            for( int j = 0; j < charBuf.length; j++) 
                charBuf[j] = ' ';
            String s;
            
            int maxCols = lines < ( maxLines - 1) ? 16 : (  ( ( aByteArray.length % 16) != 0 ) ? aByteArray.length % 16 : 16);
            for( int cols = 0; cols < maxCols; cols++) {
                int ch = aByteArray[ lines * 16 + cols] & 0xff;
                s = Integer.toHexString( ch);
                if (s.length() == 1) s = "0"+s;
                hexBuf[ 3 * cols] = s.charAt(0);
                hexBuf[ 3 * cols + 1] = s.charAt(1);
                charBuf[ 1 * cols] = ( ch < 32 || ch > 126 ) ? '.' : (char) ch;
            }
            result += "\n" + 
                     aInitialIndent + "  " +
                     new String( hexBuf) + 
                     "| " +  
                     new String( charBuf);
        }
        p.println( result);
    }
}
