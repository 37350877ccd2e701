package com.wellalor.myCopy.process;

import android.app.Application;

import com.wellalor.myCopy.analytics.AnalyticsSink;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Sends events to AppMetrica; the SDK is activated as soon as an instance is built, so build it
 * only once the Application exists.
 */
public final class YandexMetricaAnalyst implements AnalyticsSink {

  private final YandexMetricaConfig.Builder configBuilder;

  /**
   * Held weakly so this sink never keeps the Application alive; setDebug can then find it gone.
   */
  private final WeakReference<Application> appRef;

  public YandexMetricaAnalyst(Application application, String key) {
    configBuilder = YandexMetricaConfig.newConfigBuilder(key);
    appRef = new WeakReference<>(application);
    YandexMetrica.activate(application, configBuilder.build());
    YandexMetrica.enableActivityAutoTracking(application);
  }

  @Override
  public void track(String event, Map<String, String> params) {
    YandexMetrica.reportEvent(event, (Map) params);
  }

  @Override
  public void setDebug(boolean debug) {
    // With debug off the stored builder is used as is; logs go on a copy, so they are added only
    // when asked for.
    YandexMetricaConfig.Builder builder = debug ? YandexMetricaConfig.createBuilderFromConfig(configBuilder.build()).withLogs() : configBuilder;
    Application application = appRef.get();
    // Re-activate with the new config only while the application is still alive
    if (application != null) {
      YandexMetrica.activate(application, builder.build());
    }
  }
}
