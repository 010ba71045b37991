/*
 * Describes the result of a shareability check for one class as a bit set, where each
 * single-reason REASON_ constant occupies its own bit from position 4 upward and the
 * caller-supplied code ORs them together. The query methods each mask out one or two bits and
 * change no state, so they can be called in any order. toString walks the same bit range and
 * prints, under a one-line verdict, the message for each set bit. It looks each message up in
 * REASON_MESSAGES by bit position minus REASON_FIRST, so that array's order has to follow the
 * order of the bits.
 */
package com.sap.vmc.core.sharing;

@Deprecated
public class ShareabilityProperties {
	
	/**
	 * The described class; toString reads its name, so it must not be null when toString is
	 * called.
	 */
	private Class clazz;

	/**
	 * Bit set of REASON_ flags, stored as given except for the Class.class override in the
	 * constructor, and not changed afterwards.
	 */
	private int reasonCode;
	
	public ShareabilityProperties(Class c,int reasonCode) {
		clazz = c;
		this.reasonCode = reasonCode;
		// The override replaces the whole code rather than adding the bit, so for Class.class
		// isShareable returns false even if an OK bit was passed in.
		if (clazz == Class.class) {
			// java.lang.Class itself is always reported as not having a shareable class loader
			this.reasonCode = REASON_NOT_SHAREABLE_CLASS_LOADER;
		}
	}
	
    public Class getDescribedClass() {
        return clazz;
    }

    /**
     * True if either OK bit is set, the same mask as REASON_OK; e.g. a code of 32 | 16384
     * (derived, transient fields) counts as shareable although a problem bit is also present.
     */
    public boolean isShareable() { return (reasonCode & (REASON_OK_DERIVED|REASON_OK_DEFINED)) != 0; }

    public boolean isDefinedShareable() { return (reasonCode & REASON_OK_DEFINED) != 0; }
    public boolean isDerivedShareable() { return (reasonCode & REASON_OK_DERIVED) != 0; }

    public boolean isNotSerializable() { return (reasonCode & REASON_NOT_SERIALIZABLE) != 0; }
    
    public boolean hasReadObject() { return (reasonCode & REASON_HAS_READOBJECT) != 0; }
    public boolean hasWriteObject() { return (reasonCode & REASON_HAS_WRITEOBJECT) != 0; }
    public boolean hasReadExternal() { return (reasonCode & REASON_HAS_READEXTERNAL) != 0; }
    public boolean hasWriteExternal() { return (reasonCode & REASON_HAS_WRITEEXTERNAL) != 0; }
    public boolean hasReadResolve() { return (reasonCode & REASON_HAS_READRESOLVE) != 0; }
    public boolean hasWriteReplace() { return (reasonCode & REASON_HAS_WRITEREPLACE) != 0; }
    /**
     * Tests the bit for a nonserializable base class that has a nontrivial default constructor,
     * not merely any nonserializable base class.
     */
    public boolean hasNonSerializableBaseClass() { return (reasonCode & REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR) != 0; }
    public boolean hasTransientFields() { return (reasonCode & REASON_HAS_TRANSIENT_FIELDS) != 0; }
    public boolean hasSerialPersistentFieldsField() { return (reasonCode & REASON_HAS_SERIALPERSISTENTFIELDS_FIELD) != 0; }
    public boolean hasNonTrivialFinalizer() { return (reasonCode & REASON_HAS_NONTRIVIAL_FINALIZER) != 0; }

    public boolean isReference() { return (reasonCode & REASON_IS_REFERENCE) != 0; }
    
    public boolean hasNonShareableClassLoader() { return (reasonCode & REASON_NOT_SHAREABLE_CLASS_LOADER) != 0; }
    
    public boolean isEnumWithNonFinalMembers() { return (reasonCode & REASON_ENUM_HAS_NONFINAL_MEMBERS) != 0; }
    public boolean isEnumWithNonConstantConstructor() { return (reasonCode & REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_CODE) != 0; }
    public boolean isEnumWithNonConstantConstructorArguments() { return (reasonCode & REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_ARGS) != 0; }
    public boolean isEnumWithNonConstantClassInitializer() { return (reasonCode & REASON_ENUM_HAS_NONCONSTANT_CLINIT_CODE) != 0; }
    
    /** @deprecated check for one of the enum properties above instead! */
    @Deprecated
    public boolean isUnparseableEnum() { return (reasonCode & REASON_ENUM_NOT_PARSEABLE) != 0; }

    
    public String toString() {
        StringBuffer strBuf = new StringBuffer("Class '");
        strBuf.append(clazz.getName());
        strBuf.append("' is ");
        // Either OK bit makes the verdict read 'is a shareable class'; the reason lines below are
        // printed in both cases.
        if ((reasonCode & (REASON_OK)) == 0) strBuf.append("not ");
        strBuf.append("a shareable class: ");
        // REASON_FIRST and REASON_LAST are bit positions, not masks; bits 0 to 3 carry no reason
        // and are skipped.
        for (int i = REASON_FIRST; i <= REASON_LAST; i++) {
            if ((this.reasonCode & (1 << i)) != 0) {
                strBuf.append(System.getProperty("line.separator"));
                // Bit position minus REASON_FIRST picks the message: for code 32 | 16384, bit 5
                // gives index 1 (derived) and bit 14 gives index 10 (transient fields), each on
                // its own line.
                strBuf.append(REASON_MESSAGES[i - REASON_FIRST]);
            }
        }
        return strBuf.toString();
    }
    
	/**
	 * Each OK flag and each reason flag below uses a distinct bit, so any combination can be ORed
	 * into one code and read back with the matching query.
	 */
	public static final int REASON_OK_DEFINED = 1 << 4;
	public static final int REASON_OK_DERIVED = 1 << 5;
    
	public static final int REASON_NOT_SERIALIZABLE		= 1 << 6;
	public static final int REASON_HAS_READOBJECT 		= 1 << 7;
	public static final int REASON_HAS_WRITEOBJECT 		= 1 << 8;
	public static final int REASON_HAS_READEXTERNAL 	= 1 << 9;
	public static final int REASON_HAS_WRITEEXTERNAL 	= 1 << 10;
	public static final int REASON_HAS_READRESOLVE 		= 1 << 11;
	public static final int REASON_HAS_WRITEREPLACE 	= 1 << 12;
	
    public static final int REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR = 1 << 13;
    
    public static final int REASON_HAS_TRANSIENT_FIELDS               	= 1 << 14;
    public static final int REASON_HAS_SERIALPERSISTENTFIELDS_FIELD   	= 1 << 15;
    public static final int REASON_HAS_NONTRIVIAL_FINALIZER           	= 1 << 16;
    public static final int REASON_IS_REFERENCE                       	= 1 << 17;

	public static final int REASON_NOT_SHAREABLE_CLASS_LOADER					= 1 << 18;

	// These are all enum related properties:
	public static final int REASON_ENUM_HAS_NONFINAL_MEMBERS					= 1 << 19;
	public static final int REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_CODE 		= 1 << 20;
	public static final int REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_ARGS 		= 1 << 21;
	public static final int REASON_ENUM_HAS_NONCONSTANT_CLINIT_CODE		 		= 1 << 22;
	public static final int REASON_ENUM_NOT_PARSEABLE			 				= 1 << 23;

    // first / last / ok
	public static final int REASON_FIRST = 4;
	public static final int REASON_LAST  = 24;
	/**
	 * Mask of both OK bits; toString uses it for the verdict, matching the test in isShareable.
	 */
	public static final int REASON_OK    = REASON_OK_DEFINED | REASON_OK_DERIVED;
   
	/**
	 * Entry n describes bit REASON_FIRST + n, so a new flag needs its message inserted at the
	 * matching position, or later messages shift onto the wrong bits.
	 */
	private static final String[] REASON_MESSAGES = new String[] {
		/*REASON_OK_DEFINED*/ 			"  It is a defined shareable class.",
		/*REASON_OK_DERIVED*/			"  It is a derived shareable class.",
		/*REASON_NOT_SERIALIZABLE*/		"  It is not serializable.",
		/*REASON_HAS_READOBJECT*/		"  It has a custom serialization method \'readObject(ObjectInputStream)\'.",
		/*REASON_HAS_WRITEOBJECT*/ 		"  It has a custom serialization method \'writeObject(ObjectOutputStream)\'." ,
		/*REASON_HAS_READEXTERNAL*/ 	"  It has a custom serialization method \'readExternal(ObjectInput)\'.",
		/*REASON_HAS_WRITEEXTERNAL*/ 	"  It has a custom serialization method \'writeExternal(ObjectOutput)\'.",
		/*REASON_HAS_READRESOLVE*/ 		"  It has a custom serialization method \'readResolve()\'.",
		/*REASON_HAS_WRITEREPLACE*/ 	"  It has a custom serialization method \'writeReplace()\'.",
		/*REASON_NOT_SERIALIZABLE_AND_NONTRIVIAL_CONSTRUCTOR*/		"  It has a nonserializable base class which has a nontrivial default constructor.",
		/*REASON_HAS_TRANSIENT_FIELDS*/ 			"  It has transient fields.",
		/*REASON_HAS_SERIALPERSISTENTFIELDS_FIELD*/ "  It has an \'ObjectStreamField[] serialPersistentFields\' field.",
		/*REASON_HAS_NONTRIVIAL_FINALIZER*/			"  It has a nontrivial finalizer.",
		/*REASON_IS_REFERENCE*/	 					"  It is derived from 'Reference'.",
		/*REASON_NOT_SHAREABLE_CLASS_LOADER*/		"  It does not have a shareable class loader.",
		/*REASON_ENUM_HAS_NONFINAL_MEMBERS*/ 		"  It is an enum class and has non-final member variables.",
		/*REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_CODE*/ "  It is an enum class and has a constructor with non-constant input.",
		/*REASON_ENUM_HAS_NONCONSTANT_CONSTRUCTOR_ARGS*/ "  It is an enum class and has non-constant constructor arguments.",
		/*REASON_ENUM_HAS_NONCONSTANT_CLINIT_CODE*/	"  It is an enum class and has non-constant class initialization code.",
		/*REASON_ENUM_NOT_PARSEABLE*/ 	"  It is an enum class and the VM was unable to analyze it (should not happen - please report as bug)."
	};
}
