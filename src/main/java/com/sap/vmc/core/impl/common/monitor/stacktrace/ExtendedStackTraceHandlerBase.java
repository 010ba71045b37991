package com.sap.vmc.core.impl.common.monitor.stacktrace;

import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace;
import com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler;
import com.sap.vmc.util.diag.DiagBufReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents an ExtendedStackTraceHandler.
 * 
 * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTrace
 * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceElement
 */
@Deprecated
public class ExtendedStackTraceHandlerBase extends ExtendedStackTraceHandler {

  /**
   * The class may be used to implement a delegate for an
   * ExtendedStackTraceHandler.
   * 
   * @see 
   * com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate
   */
  @Deprecated
  protected static abstract class ExtendedStackTraceHandlerBaseDelegateImpl 
      implements com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate {

    /* 
     * (non-Javadoc)
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate#getExtendedStackTrace(java.lang.Throwable, int, int, int, java.lang.String)
     */
    public ExtendedStackTrace getExtendedStackTrace(Throwable t, int noOfFrames,
        int maxArraySize, int maxNumberOfReferenceesFollowed, String classNameFilter) {
      return null;
    }

    /* 
     * (non-Javadoc)
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate#readExtendedStackTrace(java.io.InputStream)
     */
    public ExtendedStackTrace readExtendedStackTrace(InputStream inputStream) throws IOException {
      DataInputStream is = new DataInputStream(inputStream);
      int nrOfBytes = is.readInt();
      
      ExtendedStackTrace tmpStackTrace = null;
      
      if (nrOfBytes > 0){
        byte[] tmpBuf = new byte[nrOfBytes];
        ExtendedStackTraceHelper.readBytes(inputStream, tmpBuf);
        
        DiagBufReader reader = new DiagBufReader(tmpBuf);
        tmpStackTrace = ExtendedStackTraceHelper.getStackTraceFromReader(reader);
      }
      return tmpStackTrace;
    }
    
    /* 
     * (non-Javadoc)
     * @see com.sap.vmc.core.monitor.stacktrace.ExtendedStackTraceHandler.ExtendedStackTraceHandlerDelegate#writeExtendedStackTrace(java.io.OutputStream, java.lang.Throwable, int, int, int, java.lang.String)
     */
    public void writeExtendedStackTrace(OutputStream outputStream, Throwable t, int noOfFrames,
        int maxArraySize, int maxNumberOfObjects, String classNameFilter) 
        throws IOException {
      
      DataOutputStream dos = new DataOutputStream(outputStream);
      dos.writeInt(0); // length 0: no stack trace data follows
    }
    
    /**
     * Retrieves the raw data of an extended stack trace.
     * @param t the {@link java.lang.Throwable Throwable} in whose context
     *        the stack trace is to be returned.
     * @param maxDepth 
     *        specifies the maximum size of the ExtendedStackTrace.
     * @param maxArraySize
     *        specifies the maximum number of array values being transferred
     * @param maxNumberOfObjects
     *        specifies the maximum number of objects being transferred
     * @param classNameFilter
     *        specifies the class names for which field entries should be 
     *        returned completely.
     * @return the raw data of the extended stack trace
     * 
     */
    protected abstract byte[] getRawStackTrace(Throwable t, int maxDepth,
        int maxArraySize, int maxNumberOfObjects, String classNameFilter);
    
  }
}
