package com.wellalor.myCopy.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects sinks and builds one sink that passes each call on to all of them, in the order added.
 */
public final class AnalyticsSinkBuilder {
  private final List<AnalyticsSink> sinks = new ArrayList<>();

  public AnalyticsSinkBuilder addSink(AnalyticsSink sink) {
    sinks.add(sink);
    return this;
  }

  public AnalyticsSink build() {
    final List<AnalyticsSink> all = new ArrayList<>(sinks);
    return new AnalyticsSink() {
      @Override
      public void track(String event, Map<String, String> params) {
        for (AnalyticsSink sink : all) {
          sink.track(event, params);
        }
      }

      @Override
      public void setDebug(boolean debug) {
        for (AnalyticsSink sink : all) {
          sink.setDebug(debug);
        }
      }
    };
  }
}
