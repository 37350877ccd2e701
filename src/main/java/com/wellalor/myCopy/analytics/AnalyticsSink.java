package com.wellalor.myCopy.analytics;

import java.util.Map;

/**
 * One destination for analytics events.
 */
public interface AnalyticsSink {
  void track(String event, Map<String, String> params);

  void setDebug(boolean debug);
}
