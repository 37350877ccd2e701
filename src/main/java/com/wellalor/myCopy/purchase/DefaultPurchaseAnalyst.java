/*
 * Wraps another sink so that purchases arrive only through logPurchase. logPurchase builds the
 * purchase_completed parameters with PurchaseEvent and passes them on. track rejects that event
 * name and forwards every other event unchanged.
 */
package com.wellalor.myCopy.purchase;

import android.content.Context;

import com.wellalor.myCopy.analytics.AnalyticsSink;

import java.util.Map;

public final class DefaultPurchaseAnalyst implements PurchaseAnalyst {

  private final AnalyticsSink analyst;

  public DefaultPurchaseAnalyst(Context context, AnalyticsSink analyst) {
    this.analyst = analyst;
  }

  @Override
  public void logPurchase(PurchaseInfo product, String source, Map<String, String> params) {
    Map<String, String> eventParams = new PurchaseEvent(product, source, params).getParams();
    // This goes straight to the wrapped sink and skips validateEventName, which only track
    // applies.
    analyst.track("purchase_completed", eventParams);
  }

  @Override
  public void track(String event, Map<String, String> params) {
    validateEventName(event);
    analyst.track(event, params);
  }

  @Override
  public void setDebug(boolean debug) {
    analyst.setDebug(debug);
  }

  private void validateEventName(String event) {
    boolean isSpecialEvent = "purchase_completed".equals(event);
    // For example, track("purchase_completed", map) throws here before anything reaches the
    // wrapped sink.
    if (isSpecialEvent) {
      throw new IllegalStateException("You are logging purchase_completed "
          + "events manually. Use PurchaseAnalyst.logPurchase() instead");
    }
  }
}
