package com.wellalor.myCopy.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

/**
 * Ignores every conversion callback, so tracking can start without a real listener.
 */
public class NoOpAppsFlyerListener implements AppsFlyerConversionListener {
  @Override
  public void a(String dataKey) { }

  @Override
  public void a(Map<String, String> data) { }

  @Override
  public void b(String dataKey) { }

  @Override
  public void b(Map<String, String> data) { }
}
