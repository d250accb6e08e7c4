package com.pridavex.UH.Core;

import com.google.gson.JsonObject;

/**
 * A custom chart sent with the usage statistics. Each subclass builds the chart's data; null means
 * there is nothing to send.
 */
public abstract class MetricChart {

    final String chartId;

    protected MetricChart(String chartId) {
        this.chartId = chartId;
    }

    protected abstract JsonObject buildJson();

    /**
     * The chart as it is sent, its data under its id, or null when it has nothing to send or its
     * data cannot be had, so that one failing chart does not keep the others back.
     */
    JsonObject getRequestJsonObject() {
        try {
            JsonObject data = buildJson();
            if (data == null) {
                return null;
            }
            JsonObject chart = new JsonObject();
            chart.addProperty("chartId", chartId);
            chart.add("data", data);
            return chart;
        } catch (Throwable t) {
            return null;
        }
    }
}
