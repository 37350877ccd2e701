/*
 * Encodes booleans as "1" or "0"; when parsing, anything but "1", null included, counts as false.
 */
package com.wellalor.myCopy.purchase;

public final class FlagUtils {
  public static final boolean parseFlag(String value) {
    return "1".equals(value);
  }

  public static final String formatFlag(boolean value) {
    return value ? "1" : "0";
  }
}
