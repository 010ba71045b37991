package com.sap.vmc.util.diag;

/**
 * Defines the constants for the {@link DiagBufWriter} and {@link DiagBufReader} classes.
 * The data transfer protocol uses the following representation. All quantities are stored
 * in big endian byte order.
 * <p>
 * Format of overall buffer:
 * <pre>
 *     VERSION                    1 byte
 *     version number             3 bytes
 *     size                       4 bytes       total size of the buffer
 *     MAIN node                  remaining bytes
 * </pre>
 * Representation of a node:
 * <pre>
 *     NODE                       1 byte
 *     number of elements         3 bytes
 *     node type                  STRING element
 *     elements                   the elements of the node
 * </pre>
 * Representations of basic data types within a node:
 * <pre>
 *     LONG                       1 byte
 *     unused                     3 bytes
 *     value                      8 bytes
 *     DOUBLE                     1 byte
 *     unused                     3 bytes
 *     value                      8 bytes
 *     INT                        1 byte
 *     unused                     3 bytes
 *     value                      4 bytes
 *     FLOAT                      1 byte
 *     unused                     3 bytes
 *     value                      4 bytes
 *     SHORT                      1 byte
 *     value                      3 bytes
 *     BOOLEAN                    1 byte
 *     value                      3 bytes       value is non-zero for "true"
 *     BYTEARRAY                  1 byte
 *     size                       3 bytes
 *     raw data                   size bytes
 *     padding                    0 to 3 bytes of 0xba for alignment to 4 byte boundary
 *     STRING                     1 byte
 *     unused                     1 byte
 *     size                       2 bytes
 *     modified UTF-8 data        size bytes
 *     null                       1 byte
 *     padding                    0 to 3 bytes of 0xba for alignment to 4 byte boundary
 * </pre>
 *
 * @deprecated Use a real serialization instead of {@link DataInputStream} / {@link DataOutputStream}.
 */
@Deprecated
interface DiagBufProtocol {

  public static final int CURRENT_VERSION = 0x00000002;

  // masks and shift to separate values
  public static final int TYPE_MASK     = 0xff000000;
  public static final int TYPE_SHIFT    = 24;
  public static final int LENGTH_MASK   = 0x00ffffff;

  // type tags
  public static final int VERSION     = 'v' << TYPE_SHIFT;
  public static final int NODE        = 'N' << TYPE_SHIFT;
  public static final int STRING      = 'S' << TYPE_SHIFT;
  public static final int LONG        = 'l' << TYPE_SHIFT;
  public static final int DOUBLE      = 'd' << TYPE_SHIFT;
  public static final int INT         = 'i' << TYPE_SHIFT;
  public static final int FLOAT       = 'f' << TYPE_SHIFT;
  public static final int SHORT       = 's' << TYPE_SHIFT;
  public static final int BOOLEAN     = 'b' << TYPE_SHIFT;
  public static final int BYTEARRAY   = 'B' << TYPE_SHIFT;

  // other constants
  public static final byte NUL = 0x00;
  public static final byte PAD = (byte)0xba;
}
