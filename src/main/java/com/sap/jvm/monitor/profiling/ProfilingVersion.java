/*
 * Holds the three numeric parts of a feature version and prints them joined by dots, so (2, 1, 0)
 * prints as "2.1.0".
 */
package com.sap.jvm.monitor.profiling;

/**
 * The version of the VmProfiling feature.
 * 
 */
public final class ProfilingVersion {

  private final int major;
  private final int minor;
  private final int micro;

  public ProfilingVersion(int major, int minor, int micro) {
    this.major = major;
    this.minor = minor;
    this.micro = micro;
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + micro;
  }
}
