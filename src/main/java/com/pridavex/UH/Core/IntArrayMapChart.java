/*
 * Turns a map of named int arrays, fetched from the callable on each build, into a JSON chart of
 * the form {"values": {name: [ints]}}. Entries with empty arrays are left out. The result is null
 * when the map is null, empty or holds only empty arrays. Any failure in the callable or in the
 * loop leaves through rethrow unchanged.
 */
package com.pridavex.UH.Core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.Callable;

public class IntArrayMapChart extends MetricChart {

    /**
     * Called anew on every buildJson, so each chart reflects the data at build time.
     */
    private final Callable<Map<String, int[]>> callable;

    public IntArrayMapChart(String chartId, Callable<Map<String, int[]>> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            JsonObject data = new JsonObject();
            Map<String, int[]> map = callable.call();
            if (map == null || map.isEmpty()) {

                return null;
            }
            boolean allSkipped = true;
            for (Map.Entry<String, int[]> entry : map.entrySet()) {
                // Example: {"a": [1, 2], "b": []} gives {"values": {"a": [1, 2]}}. A null array
                // throws NullPointerException here, and that is rethrown.
                if (entry.getValue().length == 0) {
                    continue;
                }
                allSkipped = false;
                JsonArray categoryValues = new JsonArray();
                for (Integer categoryValue : entry.getValue()) {
                    categoryValues.add(new JsonPrimitive(categoryValue));
                }
                data.add(entry.getKey(), categoryValues);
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
