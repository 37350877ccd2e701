/*
 * Sends named events to Firebase Analytics through one shared instance built from the application
 * context. A purchase produces a generic subscription event and the caller's key, plus an extra
 * first-session event when it happens soon after the first launch time stored in AppPrefs.
 */
package com.wellalor.myCopy.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Context context;
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls ignore the
     * context they pass.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        instance = new AnalyticsTracker(context.getApplicationContext());
        return instance;
    }

    public void logPurchase(String key) {
        firebaseAnalytics.logEvent("PremiumSubscribed", new Bundle());
        firebaseAnalytics.logEvent(key, new Bundle());

        // Purchases made within ten minutes of the first app launch are also logged separately
        long deltaTime = Math.abs(System.currentTimeMillis() - AppPrefs.getInstance(context).getFirstOpenTime());
        // With no stored first launch the time is -1, so the difference spans the whole epoch and
        // the extra event is skipped.
        if (deltaTime < 600000) {
            firebaseAnalytics.logEvent("First_PremiumSubscribed", new Bundle());
        }
    }

    public void logEvent(String key) {
        firebaseAnalytics.logEvent(key, new Bundle());
    }
}
