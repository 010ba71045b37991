package com.sap.jvm.impl.vm;

/**
 * This class implements methods that create
 * copies of arrays.
 */
public class Allocator {
  /**
   * Create a new array that contains the same data as the original array,
   * do not reference the original array (it could be garbage collected).
   *
   * @param a the array to be cloned, which should not be referenced later
   *
   * @return a clone of the given array.
   */
  public static char[] newArray(char[] a) {
    int len = a.length;  // force implicit null check
    char[] r = new char[len];
    System.arraycopy(a, 0, r, 0, len);
    return r;
  }

  /**
   * Create a new array that contains the same data as the original array,
   * truncated to at most the given length,
   * do not reference the original array (it could be garbage collected).
   *
   * @param a the array to be cloned, which should not be referenced later
   * @param newLength the maximum length of the copy
   *
   * @return a clone of the given array.
   */
  public static char[] newArray(char[] a, int newLength) {
    int len = Math.min(a.length, newLength);
    char[] r = new char[len];
    System.arraycopy(a, 0, r, 0, len);
    return r;
  }

  private Allocator() {} // no instances!
}
