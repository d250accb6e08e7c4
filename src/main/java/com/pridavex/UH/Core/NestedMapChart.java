/*
 * Builds a two-level JSON chart {"values": {outer: {inner: count}}} from a map of maps that the
 * raw callable returns on each build. Outer keys whose inner map is empty are dropped, while zero
 * counts are kept. Null is returned when the map is null or empty or nothing is left.
 */
package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;

public class NestedMapChart extends MetricChart {

    private final Callable callable;

    public NestedMapChart(String chartId, Callable callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    public JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            JsonObject data = new JsonObject();

            // Unchecked cast: the callable is raw, so the key and value types are not verified at
            // this point.
            Map<String, Map<String, Integer>> map = (Map<String, Map<String, Integer>>) this.callable.call();
            if (map == null || map.isEmpty()) {
                // Null = skip the chart
                return null;
            }

            boolean reallyAllSkipped = true;
            for (Map.Entry<String, Map<String, Integer>> entryValues : map.entrySet()) {
                JsonObject value = new JsonObject();
                boolean allSkipped = true;

                // Looking the inner map up again by key gives the same map as
                // entryValues.getValue(). A null inner map throws NullPointerException. Example:
                // {"os": {"linux": 2}, "arch": {}} gives {"values": {"os": {"linux": 2}}}.
                for (Map.Entry<String, Integer> valueEntry : (map.get(entryValues.getKey())).entrySet()) {
                    value.addProperty(valueEntry.getKey(), valueEntry.getValue());
                    allSkipped = false;
                }

                if (!allSkipped) {
                    reallyAllSkipped = false;
                    data.add(entryValues.getKey(), value);
                }
            }

            if (reallyAllSkipped) {
                // Null = skip the chart
                return null;
            }

            chart.add("values", data);
            return chart;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows the original exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
