/*
 * Owns one BillingProcessor, created in the constructor with the license key from resources and
 * this object as its handler, so billing events arrive in the handler methods below. The owning
 * activity must forward onActivityResult to handleActivityResult and call release() when it is
 * done. The listing fetched when billing initialises is kept, so that a later purchase can tell
 * whether it started a trial.
 */
package com.wellalor.myCopy.activities.premium;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.wellalor.myCopy.R;
import com.wellalor.myCopy.purchase.PurchaseAnalyst;
import com.wellalor.myCopy.purchase.PurchaseInfo;
import com.wellalor.myCopy.util.AnalyticsTracker;
import com.wellalor.myCopy.util.AppPrefs;
import com.wellalor.myCopy.util.Keys;

/**
 * The quarterly subscription through the in-app billing library. The quarterly price goes to
 * AppPrefs and a priceReceivedKey broadcast once billing is ready; a completed purchase goes to the
 * purchase analyst, the analytics tracker and the callback, in that order.
 */
public class PremiumManager implements BillingProcessor.IBillingHandler {
    /**
     * The Play product id of the subscription; FakeBilling answers with the same id.
     */
    public static final String QUARTERLY_ID = "quarterly_subscription";

    private final Activity activity;
    private final PurchaseAnalyst analyst;
    private final String source;
    private final PaymentCallback callback;
    private final BillingProcessor billingProcessor;
    /**
     * Null until billing initialises and finds the listing; a purchase made while it is null
     * counts as no trial.
     */
    private SkuDetails quarterly;

    public PremiumManager(Activity activity, PurchaseAnalyst analyst, String source, PaymentCallback callback) {
        this.activity = activity;
        this.analyst = analyst;
        this.source = source;
        this.callback = callback;
        billingProcessor = new BillingProcessor(activity, activity.getString(R.string.billing_license_key), this);
    }

    /**
     * Returns true when the result belonged to the billing flow and has been handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        billingProcessor.release();
    }

    /**
     * True when billing lists at least one owned subscription, whatever its id.
     */
    public boolean hasAnySubscription() {
        return !billingProcessor.listOwnedSubscriptions().isEmpty();
    }

    /**
     * The activity passed here, not the stored one, launches the purchase screen.
     */
    public void purchaseQuarterly(Activity activity) {
        billingProcessor.subscribe(activity, QUARTERLY_ID);
    }

    @Override
    public void onBillingInitialized() {
        quarterly = billingProcessor.getSubscriptionListingDetails(QUARTERLY_ID);
        // With no listing the stored price stays as it was and no broadcast goes out.
        if (quarterly != null) {
            AppPrefs.getInstance(activity).setPurchasePrice(quarterly.priceText);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Keys.priceReceivedKey));
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // A trial needs the purchased id to match the cached listing and that listing to have a
        // trial; buying quarterly_subscription against FakeBilling's listing with freeTrialPeriod
        // P3D gives true.
        boolean trial = quarterly != null && quarterly.productId.equals(productId) && quarterly.haveTrialPeriod;
        // The second flag is true when billing does not report the product as a subscription, the
        // flag PremiumTest sets for its "forever" purchase that logs g_lifetime.
        PurchaseInfo info = new PurchaseInfo(productId, !billingProcessor.isSubscribed(productId), trial, details.orderId);
        analyst.logPurchase(info, source, null);
        AnalyticsTracker.getInstance(activity).logPurchase(productId);
        callback.onPurchaseComplete();
    }

    /**
     * Restored history is ignored; owned subscriptions are read on demand through
     * hasAnySubscription.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Errors are only logged; the callback is not told, so the screen stays open.
        Log.w("PremiumManager", "billing error " + errorCode, error);
    }
}
