package com.sap.jvm.monitor.iostat;

/**
 * To be used with {@link IoProbe} in order to define, which type of I/O should be kept track of.
 * <b>NOTE:</b> This is an internal API and subject to change without notice!
 * 
 */
public enum IoStatType {
  
  /********************************************************************************************
   *   NOTE: DON'T CHANGE the offsets without adapting C++ code !!!                            *
   ********************************************************************************************/
  
  UNKNOWNIO_BYTES_READ(5),
  UNKNOWNIO_BYTES_WRITTEN(6),
  
  /**
   * Number of bytes which are read from file.
   */
  FILEIO_BYTES_READ(1),
  
  /**
   * Number of bytes which are written to file.
   */
  FILEIO_BYTES_WRITTEN(2),
  
  /**
   * Number of bytes which are read from socket.
   */
  NETIO_BYTES_READ(3),
  
  /**
   * Number of bytes which are written to socket.
   */
  NETIO_BYTES_WRITTEN(4),
  
  /**
   * @deprecated this is just a target for migration! It points to UNKNOWNIO_BYTES_READ.
   *             This is deprecated, in order to show, where places have to be adjusted, when
   *             we consolidate stream I/O.
   */
  OTHERIO_BYTES_READ(UNKNOWNIO_BYTES_READ.Offset),
  
  /**
   * @deprecated this is just a target for migration! It points to UNKNOWNIO_BYTES_WRITTEN.
   *             This is deprecated, in order to show, where places have to be adjusted, when
   *             we consolidate stream I/O.
   */
  OTHERIO_BYTES_WRITTEN(UNKNOWNIO_BYTES_WRITTEN.Offset),
  
  /**
   * Number of files that were opened.
   */
  NUM_FILES_OPENED(7),
  
  /**
   * Number of files that are currently opened.
   */
  NUM_FILES_STILL_OPEN(8),
  
  /**
   * Number of sockets that were opened.
   */
  NUM_SOCKETS_OPENED(9),
  
  /**
   * Number of sockets that are currently opened.
   */
  NUM_SOCKETS_STILL_OPEN(10);
  
  /**
   * Constructor for hiding offset ( = bit/mask position for native API).
   * @param offset the position in the bit mask
   */
  private IoStatType(final int offset) {
    Offset = offset;
  }
  
  /**
   * Offset (= array index) within the buffer, returned from native agent.
   * Public, because used internally by other classes in the same package.
   */
  public final int Offset;
}
