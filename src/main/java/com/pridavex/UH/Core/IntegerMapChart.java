/*
 * Builds a JSON chart {"values": {name: count}} from a map of counts that the callable supplies on
 * each build, leaving out entries whose count is zero. A null or empty map, or one where every
 * count is zero, yields null instead of a chart, and failures are rethrown unchanged.
 */
package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;

public class IntegerMapChart extends MetricChart {

    private final Callable<Map<String, Integer>> callable;

    public IntegerMapChart(String chartId, Callable<Map<String, Integer>> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            JsonObject data = new JsonObject();
            Map<String, Integer> map = callable.call();
            if (map == null || map.isEmpty()) {

                return null;
            }
            boolean allSkipped = true;
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // Comparing with 0 unboxes the value, so a null count throws NullPointerException.
                // Example: {"x": 3, "y": 0} yields {"values": {"x": 3}}.
                if (entry.getValue() == 0) {
                    continue;
                }
                allSkipped = false;
                data.addProperty(entry.getKey(), entry.getValue());
            }
            if (allSkipped) {

                return null;
            }
            chart.add("values", data);
            return chart;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows the original exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
