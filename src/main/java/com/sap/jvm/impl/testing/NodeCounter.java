package com.sap.jvm.impl.testing;

/**
 * Holds allocation statistics for a JIT node
 */
public class NodeCounter {
	int num_allocs = 0;
	int num_notOptimized = 0;
	String jitOpcode = "";
	
	private final static int maxOpcLen = 30; //! max length of nice opcode names
	
	
	/**
	 * Constructor
	 * @param allocs     Number of allocations for a given node
	 * @param notOpt     Number of calls that were marked as not optimized
	 * @param opc        Opcode of the node
	 */
	public NodeCounter (int allocs, int notOpt, String opc) {
		num_allocs = allocs;
		num_notOptimized = notOpt;
		jitOpcode = opc;
	}
	
	public int num_allocs() {
		return num_allocs;
	}
	
	public int num_notOptimized() {
		return num_notOptimized;
	}
	
	public String jitOpcode() {
		return jitOpcode;
	}
	
	@Override
	public String toString() {
		String res = jitOpcode;
		if (jitOpcode.length() < maxOpcLen) {
			res += "                              ".substring(jitOpcode.length());
		}
		
		res += " || ";
		
		// format the number of allocations to make the output more readable
		String as = "" + num_allocs;
		if (as.length() < 6) res += "      ".substring(as.length());
		res += as + " | ";
		
		// format the number not optimized to make the output more readable
		String ns = "" + num_notOptimized;
		if (ns.length() < 6) res += "      ".substring(ns.length());
		res += ns;
		
		return res;
	}

}
