/*
 * Maps a purchase_completed event onto one of three AppsFlyer event names and sends the product id
 * and order id through an AppsFlyerAnalyst.
 */
package com.wellalor.myCopy.purchase.appsflyer;

import com.wellalor.myCopy.appsflyer.AppsFlyerAnalyst;
import com.wellalor.myCopy.purchase.BasePurchaseAnalyst;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppsFlyerPurchaseAnalyst extends BasePurchaseAnalyst {

  private final AppsFlyerAnalyst appsFlyerAnalyst;

  public AppsFlyerPurchaseAnalyst(AppsFlyerAnalyst appsFlyerAnalyst) {
    this.appsFlyerAnalyst = appsFlyerAnalyst;
  }

  @Override
  public void setDebug(boolean debug) {
    // The debug flag is kept here for printing and is also passed to the wrapped analyst for its
    // own logging.
    super.setDebug(debug);
    appsFlyerAnalyst.setDebug(debug);
  }

  @Override
  public void sendPurchase(String event, Map<String, String> params) {
    // Trial is checked before lifetime: trial "1" with lifetime "1" gives g_sub_trial, and both
    // absent gives g_sub_wo_trial.
    String afEvent = companion.getTrial(params) ? "g_sub_trial"
        : companion.getLifetime(params) ? "g_lifetime" : "g_sub_wo_trial";

    Map<String, String> afParams = new LinkedHashMap<>();
    afParams.put("af_content_id", companion.getProductId(params));
    afParams.put("order_id", companion.getOrderId(params));
    appsFlyerAnalyst.track(afEvent, afParams);
  }
}
