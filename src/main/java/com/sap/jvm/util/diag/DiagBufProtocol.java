package com.sap.jvm.util.diag;

interface DiagBufProtocol {

	// the DiagBuf protocol is shared between the JVM and Java code
  
	/* global defines */
	int CURRENT_VERSION = 2; /* this is the version of the consuming reader */

	/* node object */
	int LENGTH_MASK  = 0x00ffffff;
	int TYPE_MASK    = 0xff000000;
	int TYPE_SHIFT   = 24;
	int VERSION      = ('v' << TYPE_SHIFT) | 0x0000; 
	int NODE         = ('N' << TYPE_SHIFT) | 0x0000; 
	int STRING       = ('S' << TYPE_SHIFT) | 0x0000; 
	int LONG         = ('l' << TYPE_SHIFT) | 0x0000; 
	int DOUBLE       = ('d' << TYPE_SHIFT) | 0x0000; 
	int INT          = ('i' << TYPE_SHIFT) | 0x0000; 
	int FLOAT        = ('f' << TYPE_SHIFT) | 0x0000; 
	int SHORT        = ('s' << TYPE_SHIFT) | 0x0000; 
	int BOOLEAN      = ('b' << TYPE_SHIFT) | 0x0000; 
	int BYTEARRAY    = ('B' << TYPE_SHIFT) | 0x0000; 
	 
	/* padding */
	byte NUL  = 0x00;
	byte PAD  = (byte) 0xba;
	
}
