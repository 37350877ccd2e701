/*
 * Provides the single zero amount and US dollar currency instances used when logging free-trial
 * purchases to Facebook.
 */
package com.wellalor.myCopy.purchase.facebook;

import java.math.BigDecimal;
import java.util.Currency;

public final class FacebookConstants {
  private static final BigDecimal zeroAmount = BigDecimal.ZERO;

  private static final Currency currency = Currency.getInstance("USD");

  public static final Currency getCurrency() {
    return currency;
  }

  public static final BigDecimal getZeroAmount() {
    return zeroAmount;
  }
}
