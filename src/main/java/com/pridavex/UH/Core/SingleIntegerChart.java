package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * Chart holding one integer under "value". Zero counts as no data.
 */
public class SingleIntegerChart extends MetricChart {

    private final Callable<Integer> callable;

    public SingleIntegerChart(String chartId, Callable<Integer> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject chart = new JsonObject();
            // A null result from the callable throws on unboxing and is rethrown without wrapping.
            int value = this.callable.call();
            if (value == 0) {
                // Null = skip the chart
                return null;
            }
            chart.addProperty("value", value);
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
