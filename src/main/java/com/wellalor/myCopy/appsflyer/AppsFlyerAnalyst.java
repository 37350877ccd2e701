/*
 * Forwards analytics events to the AppsFlyer SDK, which it initializes and starts when
 * constructed. The Application is held only weakly, so an event reported after the Application has
 * been collected is dropped. Debug mode adds one logcat line per event.
 */
package com.wellalor.myCopy.appsflyer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.wellalor.myCopy.analytics.AnalyticsSink;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class AppsFlyerAnalyst implements AnalyticsSink {

  private static final String TAG = "AppsFlyerAnalyst";

  private boolean loggingEnabled;

  private final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();

  private final WeakReference<Application> appRef;

  /**
   * The SDK is initialized with the key and listener before tracking starts, and both calls run
   * once per instance.
   */
  public AppsFlyerAnalyst(Application application, String key,
                          AppsFlyerConversionListener appsFlyerListener) {
    appRef = new WeakReference<>(application);
    appsFlyer.init(key, appsFlyerListener, application);
    appsFlyer.startTracking(application, key);
  }

  public AppsFlyerAnalyst(Application application, String key) {
    this(application, key, new NoOpAppsFlyerListener());
  }

  @Override
  public void track(String event, Map<String, String> params) {
    trackEvent(event, params, false);
  }

  public void trackEvent(String event, Map<String, String> params, boolean alsoFb) {
    Application application = appRef.get();
    if (application != null) {
      appsFlyer.trackEvent(application, event, (Map) params);
    }
    // This logging runs whether or not the event was actually sent.
    if (loggingEnabled) {
      Log.d(TAG, "log event: with name " + event + ", and params " + params);
    }
  }

  @Override
  public void setDebug(boolean debug) {
    loggingEnabled = debug;
  }
}
