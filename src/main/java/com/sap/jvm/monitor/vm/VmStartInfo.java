package com.sap.jvm.monitor.vm;

/**
 * 
 * Root interface to access startup information of a specific virtual machine (VM).
 * 
 */
public interface VmStartInfo {
	
	/**
	 * Obtains version information.
	 * <p>
	 * Returns the JVM version as provided by the 
	 * <i>java.version</i> system property.
	 * 
	 * @return the JVM version information.
	 */
	String getVmVersion();
	
	/**
	 * Standard working directory used by the JVM
	 * process.
	 * <p>
	 * Typically, it is equivalent to "user.dir" system
	 * property, however, it may differ on some platforms as an absolute
	 * path is returned; always using generic and platform
	 * dependent QNX normalization.
	 * 
	 * @return the JVM working directory.
	 */
	String getWorkingDirectory();
	
	/**
	 * Tells about setted command line flags.
	 * <p>
	 * Flags are not typically interesting for debugging purposes
	 * only. Returns all JVM flags currently used by the virtual
	 * machine, that is, using -XX:<flag>.
	 * 
	 * @return the JVM flags
	 * as an arry of strings.
	 */
	String[] getVmFlags();

	/**
	 * Tells about setted command line arguments.
	 * <p>
	 * Typically, JVM command line options. Returns all JVM command
	 * line options currently in effect using -XX:<flag>(=<value>).
	 * 
	 * @return the JVM command line options
	 * as an arry of strings.
	 */
	String[] getVmArguments();

	/**
	 * Returns the command line made up of main class and arguments as is supplied both in
	 * the VM and the program.
	 * 
	 * @return the command made up of main class and arguments.
	 */
	String getJavaArguments();

	/**
	 * Returns the sap tag that has been supplied using command line options.
	 * 
	 * @return the sap tag.
	 */
	String getVmTag();

	/**
	 * Returns the main class.
	 * 
	 * @return the main class.
	 */
	String getMainClass();
	
	/**
	 * Returns the command line made up of main class and arguments as is supplied both in
	 * the VM and the program. This array only contains the java arguments
	 * as an array of Strings.
	 * 
	 * @return the command made up of main class and arguments.
	 */
	String[] getJavaArgumentsAsArray();
	
	/**
	* Returns the jar file name.
	* 
	* @return the jar file name.
	*/
	String getJarFilename();
	
	/**
	 * Indicates whether another SAPJVM Monitoring Board is connected to this JVM.
	 * 
	 * @return true if another SAPJVM Monitoring Board is connected to this JVM.
	 */
	boolean isRunningWithAMonitoringBoard();
}
