/*
 * Base for purchase sinks: every tracked event passes through trackPurchase, which forwards only
 * purchase_completed events to the subclass's sendPurchase and may print them. Companion reads
 * purchase fields from the string map that PurchaseEvent builds, where flags are stored as "1" or
 * "0".
 */
package com.wellalor.myCopy.purchase;

import com.wellalor.myCopy.analytics.AnalyticsSink;

import java.util.Map;

public abstract class BasePurchaseAnalyst implements AnalyticsSink {

  @Deprecated
  public static final Companion companion = new Companion();

  private boolean loggingEnabled;

  protected final boolean isLoggingEnabled() {
    return loggingEnabled;
  }

  @Override
  public void setDebug(boolean debug) {
    loggingEnabled = debug;
  }

  @Override
  public final void track(String event, Map<String, String> params) {
    trackPurchase(event, params, false);
  }

  // Only purchase_completed events are forwarded, everything else is ignored
  public final void trackPurchase(String event, Map<String, String> params, boolean alsoFb) {
    // Any other name, null included, returns here without calling sendPurchase or printing.
    if (!"purchase_completed".equals(event)) {
      return;
    }

    sendPurchase(event, params);
    // Printing comes after the send, so nothing is printed if sendPurchase throws.
    if (loggingEnabled) {
      System.out.println("log purchase event: with name " + event + ", and params " + params);
    }
  }

  public abstract void sendPurchase(String event, Map<String, String> params);

  public static final class Companion {
    private Companion() {}

    public final boolean getLifetime(Map<String, String> params) {
      return FlagUtils.parseFlag(params.get("lifetime"));
    }

    public final boolean getTrial(Map<String, String> params) {
      return FlagUtils.parseFlag(params.get("trial"));
    }

    /**
     * A missing order_id or current_product_id yields an empty string rather than null, and params
     * itself must not be null.
     */
    public final String getOrderId(Map<String, String> params) {
      String orderId = params.get("order_id");
      return orderId == null ? "" : orderId;
    }

    public final String getProductId(Map<String, String> params) {
      String productId = params.get("current_product_id");
      return productId == null ? "" : productId;
    }
  }
}
