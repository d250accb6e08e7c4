/*
 * Wraps each number from the callable's map in a one-element JSON array, giving {"values": {name:
 * [number]}}. Unlike the integer charts, no entry is skipped, zeros included, so only a null or
 * empty map yields null. Failures are rethrown unchanged.
 */
package com.pridavex.UH.Core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.Callable;

public class NumberArrayMapChart extends MetricChart {

    private final Callable<Map<String, Number>> callable;

    public NumberArrayMapChart(String chartId, Callable<Map<String, Number>> callable) {
        super(chartId);
        this.callable = callable;
    }


    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            JsonObject data = new JsonObject();
            Map<String, Number> map = callable.call();
            if (map == null || map.isEmpty()) {

                return null;
            }


            for (Map.Entry<String, Number> entry : map.entrySet()) {
                JsonArray categoryValues = new JsonArray();
                // Example: {"tps": 19.5, "errors": 0} gives {"values": {"tps": [19.5], "errors":
                // [0]}}, with one array per key.
                categoryValues.add(new JsonPrimitive(entry.getValue()));
                data.add(entry.getKey(), categoryValues);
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
