/*
 * Checks the bStats config that Metrics writes on first start and the JSON it posts, by pointing
 * its url at a local StatsCollector server, and checks that the chart classes leave out zero,
 * empty and null data.
 */
package com.pridavex.UH.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import stubs.StatsCollector;

class MetricsTest extends ServerTest {

    @Test
    void submitDataSendsThePluginTheServerAndTheChartsWithData() throws Exception {
        // Enabling the plug-in in startServer has already written this file; a random UUID in text
        // form has 36 characters.
        File configFile = new File("plugins/bStats/config.yml");
        YamlConfiguration firstStart = YamlConfiguration.loadConfiguration(configFile);
        assertTrue(firstStart.getBoolean("enabled"));
        assertEquals(36, firstStart.getString("serverUuid").length());

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer collector = StatsCollector.start(0, received::add);
        try {
            // With enabled false the constructor schedules no timer, so the direct submitData call
            // below makes the only post; url points at the local collector.
            Files.writeString(configFile.toPath(), "enabled: false\nserverUuid: test-server\nurl: http://127.0.0.1:" + collector.getAddress().getPort() + "/\n");
            Metrics metrics = new Metrics(plugin, 3928);
            // homes has data; none is 0, which a SingleIntegerChart drops; broken throws, which
            // getRequestJsonObject turns into null. So only homes and language are expected, in
            // the order they were added.
            metrics.addCustomChart(new SingleIntegerChart("homes", () -> 4));
            metrics.addCustomChart(new SingleIntegerChart("none", () -> 0));
            metrics.addCustomChart(new CallableChart("broken", () -> {
                throw new IOException("no data");
            }));
            metrics.addCustomChart(new CallableChart("language", () -> "en"));
            metrics.submitData();

            // send runs on its own thread, so the test waits up to 10 seconds for the body;
            // playerAmount is 0 because nobody has joined.
            JsonObject body = JsonParser.parseString(received.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
            assertEquals(JsonParser.parseString("{serverUUID: 'test-server', playerAmount: 0, plugin: {pluginName: 'UltimateHomes',"
                    + " pluginVersion: '1.0.0', id: 3928, customCharts: [{chartId: 'homes', data: {value: 4}},"
                    + " {chartId: 'language', data: {value: 'en'}}]}}"), body);
        } finally {
            collector.stop(0);
        }
    }

    @Test
    void chartsSkipZeroEmptyAndNullData() {
        // a is 0 and comes before b at 4, so the zero entry has to be dropped from a result that
        // still has data.
        Map<String, Integer> someZero = new LinkedHashMap<>(Map.of("a", 0));
        someZero.put("b", 4);
        assertNull(new SingleIntegerChart("c", () -> 0).buildJson());
        assertNull(new IntegerMapChart("c", () -> Map.of("a", 0)).buildJson());
        assertNull(new SingleIntegerMapChart("c", () -> Map.of("a", 0)).buildJson());
        assertEquals(JsonParser.parseString("{values: {b: 4}}"), new SingleIntegerMapChart("c", () -> someZero).buildJson());
        assertEquals(JsonParser.parseString("{values: {b: 4}}"), new IntegerMapChart("c", () -> someZero).buildJson());

        // Empty arrays, empty inner maps, an empty map and an empty string all count as no data,
        // yet a lone 0 inside an array or inner map is kept: the value 0 for a becomes the array
        // [0].
        assertNull(new IntArrayMapChart("c", () -> Map.of("a", new int[0])).buildJson());
        assertNull(new NestedMapChart("c", () -> Map.of("a", Map.of())).buildJson());
        assertNull(new NumberArrayMapChart("c", Map::of).buildJson());
        assertNull(new CallableChart("c", () -> "").buildJson());
        assertEquals(JsonParser.parseString("{values: {a: [0]}}"), new NumberArrayMapChart("c", () -> Map.of("a", 0)).buildJson());
        assertEquals(JsonParser.parseString("{values: {a: {x: 0}}}"), new NestedMapChart("c", () -> Map.of("a", Map.of("x", 0))).buildJson());

        // A supplier that returns null also gives null, not an exception.
        assertNull(new CallableChart("c", () -> null).buildJson());
        assertNull(new IntegerMapChart("c", () -> null).buildJson());
    }
}
