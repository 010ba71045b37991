package com.sap.vmc.core.monitor.trace;

/**
 * Definition of an age range used in the context of setting up object trace and statistics.
 */
@Deprecated
public class AgeRange {

  /**
   * The maximum age being an object ever can have.
   */
  public static final int MAX_AGE = Integer.MAX_VALUE;

  /**
   * This range's lower limit.
   */
  private final int lower;

  /**
   * This range's upper limit.
   */
  private final int upper;

  /**
   * Constructor of class {@link AgeRange}. The age range has a specific lower limit and upper limit.
   * 
   * @param lower The lower limit of the range.
   * @param upper The upper limit of the range. An upper limit of {@link #MAX_AGE} means that there is no real
   *          upper limit.
   */
  public AgeRange(int lower, int upper) {
    // Validate 'lower' and 'upper'
    if (lower < 0) {
      throw new IllegalArgumentException("'lower' (" + lower + ") is < 0");
    }
    if (upper < lower) {
      throw new IllegalArgumentException("'lower' (" + lower + ") is > " + "'upper' (" + upper + ")");
    }
    this.lower = lower;
    this.upper = upper;
  }

  /**
   * Get the age this range's lower limit corresponds to. The age is defined in terms of the number of GCs an
   * object has survived.
   * 
   * @return The range's lower limit.
   */
  public int getLowerLimit() {
    return lower;
  }

  /**
   * Get the age this range's upper limit corresponds to. The age is defined in terms of the number of GCs an
   * object has survived.
   * 
   * @return The range's upper limit. If the range has no real upper limit, {@link #MAX_AGE} is returned.
   */
  public int getUpperLimit() {
    return upper;
  }

  @Override
  public boolean equals(Object obj) {
    if ((obj == null) || (!obj.getClass().equals(AgeRange.class))) {
      return false;
    }
    AgeRange tmpRange = (AgeRange)obj;
    return ((tmpRange.lower == lower) && (tmpRange.upper == upper));
  }

  @Override
  public int hashCode() {
    return lower ^ upper;
  }

  @Override
  public String toString() {
    return "AgeRange [lower=" + lower + ", upper=" + upper + "]";
  }

}
