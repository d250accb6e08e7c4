package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * A {@link MetricChart} which gets its value from a {@link Callable}.
 */
public class CallableChart extends MetricChart {

    private final Callable<String> callable;

    /**
     * Class constructor.
     *
     * @param chartId The id of the chart.
     * @param callable The callable which gets the value of the chart.
     */
    public CallableChart(String chartId, Callable<String> callable) {
        super(chartId);
        this.callable = callable;
    }

    /**
     * A null or empty value yields null rather than an object with an empty "value".
     */
    @Override
    protected JsonObject buildJson() {
        try {
            JsonObject data = new JsonObject();
            String value = this.callable.call();
            if (value == null || value.isEmpty()) {
                return null;
            }
            data.addProperty("value", value);
            return data;
        } catch (Throwable t) {
            // Any failure, including checked exceptions from call(), propagates unchanged; the
            // return type only lets the compiler see that this line ends the method.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast never fails and the original throwable is thrown as is.
        throw (T) thrown;
    }

}
