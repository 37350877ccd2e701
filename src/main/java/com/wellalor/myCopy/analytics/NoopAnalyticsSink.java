package com.wellalor.myCopy.analytics;

import java.util.Map;

/**
 * Ignores every call; subclasses override what they handle.
 */
public class NoopAnalyticsSink implements AnalyticsSink {
  @Override
  public void track(String event, Map<String, String> params) { }

  @Override
  public void setDebug(boolean debug) { }
}
