/*
 * Sends analytics events through a Facebook AppEventsLogger created for the application. If the
 * SDK has not been initialized, it initializes the SDK and activates app events first. The logger
 * is exposed so that purchase code can log purchases on it directly.
 */
package com.wellalor.myCopy.facebook;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.wellalor.myCopy.analytics.NoopAnalyticsSink;

import java.util.Map;

public final class FacebookAnalyst extends NoopAnalyticsSink {

    private final AppEventsLogger appEventsLogger;

    public FacebookAnalyst(Application app, String key) {
        // The guard keeps a second instance from initializing the SDK again or activating the app
        // again.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(app);
            AppEventsLogger.activateApp(app);
        }

        appEventsLogger = AppEventsLogger.newLogger(app);
    }

    public final AppEventsLogger getAppEventsLogger() {
        return appEventsLogger;
    }

    @Override
    public void track(String event, Map<String, String> params) {
        appEventsLogger.logEvent(event, FacebookParams.fromParams(params));
    }

    @Override
    public void setDebug(boolean debug) {
        if (debug) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        } else {
            FacebookSdk.setIsDebugEnabled(false);
        }
    }
}
