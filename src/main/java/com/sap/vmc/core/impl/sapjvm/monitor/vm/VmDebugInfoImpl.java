package com.sap.vmc.core.impl.sapjvm.monitor.vm;

import com.sap.vmc.core.monitor.vm.PortRange;
import com.sap.vmc.core.monitor.vm.VmDebugInfo;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 
 * This class is used to exchange debug information of a VM.
 */
@Deprecated
public class VmDebugInfoImpl implements VmDebugInfo {

  private final boolean debugOnDemand;
  private final PortRange defaultPortRange;

  private final int debugState;
  private final int debugPort;
  private final boolean applicationDebug;
  
  /**
   * Initializes the object.
   * 
   * @param bufReader Reader to read content.
   * @throws IOException thrown when reading fails
   */
  public VmDebugInfoImpl(final DiagBufReader bufReader) throws IOException {
    // read the debug node start
    bufReader.readNodeStart("VmDebugInfo");
    
    // read the debug on demand flag
    this.debugOnDemand = bufReader.readBoolean();
    
    // read the supported port range
    final int fromPort = bufReader.readInt();
    final int toPort = bufReader.readInt();
    this.defaultPortRange = fromPort == -1 ? null : new PortRange(fromPort, toPort);
    
    // read the debug state
    this.debugState = bufReader.readInt();
    
    // read the debug port
    this.debugPort = bufReader.readInt();

    // read and discard the trailing string field and the local-only flag
    bufReader.readString();
    bufReader.readBoolean();
    
    // Initialize the application debugging flag with the default value
    this.applicationDebug = false;

    // read the debug node end
    bufReader.readNodeEnd("VmDebugInfo");
  }

  /**
   * Initializes the VMDebugInfoImpl object.
   * 
   * @param dis DataInputStream with all data for debug info
   * @exception IOException
   *              Data could not be read from the input stream
   */
  public VmDebugInfoImpl(final DataInputStream dis) throws IOException {

    // read the debug on demand flag
    this.debugOnDemand = dis.readBoolean();
    
    // read the supported port range
    final int fromPort = dis.readInt();
    final int toPort = dis.readInt();
    this.defaultPortRange = fromPort == -1 ? null : new PortRange(fromPort, toPort);
    
    // read the debug state
    this.debugState = dis.readInt();
    
    // read the debug port
    this.debugPort = dis.readInt();

    // read and discard the trailing string field and the local-only flag
    dis.readUTF();
    dis.readBoolean();
    
    // Initialize the application debugging flag with the default value
    this.applicationDebug = false;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isDebugOnDemandSupported() {
    return this.debugOnDemand;
  }

  /**
   * {@inheritDoc}
   */
  public PortRange getDefaultDebugPortRange() {
    return this.defaultPortRange;
  }

  /**
   * {@inheritDoc}
   */
  public int getDebugState() {
    return this.debugState;
  }

  /**
   * {@inheritDoc}
   */
  public int getDebugPort() {
    return this.debugPort;
  }

  /**
   * {@inheritDoc}
   */
  public boolean getApplDebuggingFlag() {
    return this.applicationDebug;
  }
}
