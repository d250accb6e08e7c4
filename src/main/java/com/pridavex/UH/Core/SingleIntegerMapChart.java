/*
 * Sends a map of named counts as {"values": {name: count}}, reading the map from the callable on
 * each build. Zero counts are omitted. A null or empty map, or one holding only zeros, gives null,
 * and any throwable is rethrown as is.
 */
package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;

public class SingleIntegerMapChart extends MetricChart {

    private final Callable<Map<String, Integer>> callable;

    public SingleIntegerMapChart(String chartId, Callable<Map<String, Integer>> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            JsonObject data = new JsonObject();

            Map<String, Integer> map = this.callable.call();
            if (map == null || map.isEmpty()) {
                // Null = skip the chart
                return null;
            }

            boolean allSkipped = true;
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // Comparing the Integer with 0 unboxes it, so a null count throws
                // NullPointerException. With {"a": 0, "b": 0}, allSkipped stays true and the
                // method returns null.
                if (entry.getValue() == 0) {
                    continue;
                }
                allSkipped = false;
                data.addProperty(entry.getKey(), entry.getValue());
            }

            if (allSkipped) {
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
