/*
 * Sets up the application: it builds a purchase analytics object in the main process and primes
 * the preferences singleton. onCreate creates the metrica analyst first, passes it to
 * createTracker when isMainProcess is true, and stores the result in analytics, which getAnalytics
 * reads. Other processes leave analytics null.
 */
package com.wellalor.myCopy;

import android.app.Application;

import com.wellalor.myCopy.analytics.AnalyticsSink;
import com.wellalor.myCopy.analytics.AnalyticsSinkBuilder;
import com.wellalor.myCopy.appsflyer.AppsFlyerAnalyst;
import com.wellalor.myCopy.facebook.FacebookAnalyst;
import com.wellalor.myCopy.process.ProcessUtilKt;
import com.wellalor.myCopy.process.YandexMetricaAnalyst;
import com.wellalor.myCopy.purchase.DefaultPurchaseAnalyst;
import com.wellalor.myCopy.purchase.PurchaseAnalyst;
import com.wellalor.myCopy.purchase.appsflyer.AppsFlyerPurchaseAnalyst;
import com.wellalor.myCopy.purchase.facebook.FacebookPurchaseAnalyst;
import com.wellalor.myCopy.util.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class MyCopyApplication extends Application {
    public PurchaseAnalyst analytics;

    public PurchaseAnalyst getAnalytics() {
        if (analytics == null) {
            // Only set in the main process; elsewhere this always throws
            Intrinsics.throwUninitializedPropertyAccessException("analyst");
        }
        return analytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built before the process check, so every process creates it, though only the main
        // process passes it on.
        YandexMetricaAnalyst analyst = new YandexMetricaAnalyst(this, getString(R.string.app_metrica_id));
        if (ProcessUtilKt.isMainProcess(this)) {
            analytics = createTracker(analyst);
        }

        // The result is discarded, so the call matters only for what getInstance does on first
        // use.
        AppPrefs.getInstance(getApplicationContext());
    }

    /**
     * Adds the Facebook wrapper, then the AppsFlyer wrapper, then the metrica analyst itself, and
     * wraps the built sink in a DefaultPurchaseAnalyst with debug off.
     */
    private PurchaseAnalyst createTracker(YandexMetricaAnalyst analyst) {
        AnalyticsSinkBuilder trackerBuilder = new AnalyticsSinkBuilder();

        FacebookAnalyst facebookSink = new FacebookAnalyst(this, getString(R.string.facebook_app_id));
        trackerBuilder.addSink(new FacebookPurchaseAnalyst(facebookSink));

        AppsFlyerAnalyst appsFlyerSink = new AppsFlyerAnalyst(this, getString(R.string.appsflyer_id));
        trackerBuilder.addSink(new AppsFlyerPurchaseAnalyst(appsFlyerSink));

        trackerBuilder.addSink(analyst);

        AnalyticsSink tracker = trackerBuilder.build();
        // This local shadows the field of the same name; onCreate assigns the field from the
        // return value.
        DefaultPurchaseAnalyst analytics = new DefaultPurchaseAnalyst(this, tracker);
        analytics.setDebug(false);
        return analytics;
    }
}
