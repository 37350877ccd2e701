/*
 * Reports only trial purchases to Facebook. Each one becomes a zero-amount USD purchase followed
 * by two tracked events, and other purchases are dropped.
 */
package com.wellalor.myCopy.purchase.facebook;

import android.util.Log;

import com.wellalor.myCopy.facebook.FacebookAnalyst;
import com.wellalor.myCopy.facebook.FacebookParams;
import com.wellalor.myCopy.purchase.BasePurchaseAnalyst;

import java.util.Map;

public final class FacebookPurchaseAnalyst extends BasePurchaseAnalyst {

  private final FacebookAnalyst facebookAnalyst;

  public FacebookPurchaseAnalyst(FacebookAnalyst facebookAnalyst) {
    this.facebookAnalyst = facebookAnalyst;
  }

  @Override
  public void setDebug(boolean debug) {
    super.setDebug(debug);
    facebookAnalyst.setDebug(debug);
  }

  @Override
  public void sendPurchase(String event, Map<String, String> params) {
    if (companion.getTrial(params)) {
      // The order is purchase, then fb_mobile_add_to_cart, then StartTrial, and all three carry
      // the same params.
      facebookAnalyst.getAppEventsLogger().logPurchase(
        FacebookConstants.getZeroAmount(),
        FacebookConstants.getCurrency(),
        FacebookParams.fromParams(params)
      );
      facebookAnalyst.track("fb_mobile_add_to_cart", params);
      facebookAnalyst.track("StartTrial", params);
    } else if (isLoggingEnabled()) {
      Log.w("FacebookPurchaseAnalyst", "Trying to log non trial purchase " + params + ", skipping it");
    }
  }
}
