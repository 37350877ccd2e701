/*
 * Implements the legacy in-app billing service stub so that the billing library's bind to the Play
 * Store service is answered in-process under Robolectric. Every call reports response code 0; the
 * SKU details describe one quarterly product whatever is asked, the purchase lists are empty, and
 * each buy request is recorded in buyIntentSkus. A test completes a purchase by passing
 * purchased(...) to the activity's onActivityResult.
 */
package com.wellalor.myCopy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * A Play Store billing service bound in-process by the test: it offers the quarterly subscription
 * with a trial, hands out buy intents and owns nothing until the test completes a purchase.
 */
public class FakeBilling extends IInAppBillingService.Stub {
    /**
     * Product ids of the buy requests in call order, including those made through the extra-params
     * and replace variants.
     */
    public final List<String> buyIntentSkus = new ArrayList<>();
    private final Application app;

    private FakeBilling(Application app) {
        this.app = app;
    }

    public static FakeBilling bind(Application app) {
        FakeBilling fake = new FakeBilling(app);
        // Robolectric answers a bindService to this component name with the fake, so tests bind it
        // before launching a screen whose billing binds on creation.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), fake);
        return fake;
    }

    /** The result Play hands back to the activity once the user has paid. */
    public static Intent purchased(String orderId) {
        // The orderId goes into the JSON as it is, so it must not contain a double quote; the
        // product is always quarterly_subscription.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"" + orderId + "\",\"productId\":\"quarterly_subscription\","
                        + "\"purchaseTime\":0,\"purchaseState\":0,\"purchaseToken\":\"token\",\"autoRenewing\":true}");
    }

    /**
     * Response code 0 is billing's success code; every Bundle this fake returns starts from it.
     */
    private static Bundle ok() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        // The requested skus are ignored; the same single listing comes back for any request.
        Bundle bundle = ok();
        ArrayList<String> details = new ArrayList<>();
        // The price text "$9.99" is what PremiumActivity shows, and the nonempty freeTrialPeriod
        // is what makes the tests' purchase count as a trial.
        details.add("{\"productId\":\"quarterly_subscription\",\"type\":\"subs\",\"title\":\"Quarterly\","
                + "\"description\":\"\",\"price\":\"$9.99\",\"price_amount_micros\":9990000,"
                + "\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P3M\",\"freeTrialPeriod\":\"P3D\"}");
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        buyIntentSkus.add(sku);
        Bundle bundle = ok();
        // The library needs a BUY_INTENT to launch; the empty Intent lets the flow start without
        // any real purchase screen.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras) {
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        // All three lists empty means nothing is owned, so the app sees no subscription before a
        // purchase.
        Bundle bundle = ok();
        for (String key : new String[] {"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"}) {
            bundle.putStringArrayList(key, new ArrayList<>());
        }
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extras) {
        // History answers the same empty lists as current purchases.
        return getPurchases(apiVersion, packageName, type, token);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extras) {
        return 0;
    }
}
