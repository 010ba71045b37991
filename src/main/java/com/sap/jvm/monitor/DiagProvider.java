/*
 * Defines one method that returns a byte array for a byte-array identifier.
 */
package com.sap.jvm.monitor;

public interface DiagProvider {

  byte[] getDiagnosticInfo(byte[] id);
  
}
