/*
 * Supplies an AppsFlyer conversion listener whose callbacks all do nothing, so the two-argument
 * AppsFlyerAnalyst constructor can still pass the SDK a listener.
 */
package com.wellalor.myCopy.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

public class NoOpAppsFlyerListener implements AppsFlyerConversionListener {
  @Override
  public void onInstallConversionFailure(String dataKey) { }

  @Override
  public void onInstallConversionDataLoaded(Map<String, String> data) { }

  @Override
  public void onAttributionFailure(String dataKey) { }

  @Override
  public void onAppOpenAttribution(Map<String, String> data) { }
}
