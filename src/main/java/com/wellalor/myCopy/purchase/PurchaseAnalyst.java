/*
 * An analytics sink that also accepts a purchase, its source and extra parameters to log.
 */
package com.wellalor.myCopy.purchase;

import com.wellalor.myCopy.analytics.AnalyticsSink;

import java.util.Map;

public interface PurchaseAnalyst extends AnalyticsSink {
  void logPurchase(PurchaseInfo product, String source, Map<String, String> params);
}
