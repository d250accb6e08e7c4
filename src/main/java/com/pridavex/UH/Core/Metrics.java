package com.pridavex.UH.Core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends usage figures of this plug-in to the statistics service a few minutes after start and then
 * every 30 minutes. Its settings are in plugins/bStats/config.yml: enabled, serverUuid and url.
 */
public class Metrics {

    final JavaPlugin plugin;
    private final int pluginId;
    private final String serverUuid;
    private final String url;
    private final List<MetricChart> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin, int pluginId) {
        this.plugin = plugin;
        this.pluginId = pluginId;

        File configFile = new File(new File(plugin.getDataFolder().getParentFile(), "bStats"), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        if (!configFile.exists()) {
            config.set("enabled", true);
            config.set("serverUuid", UUID.randomUUID().toString());
            config.set("url", "https://bStats.org/submitData/bukkit");
            try {
                config.save(configFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        serverUuid = config.getString("serverUuid");
        url = config.getString("url");

        if (config.getBoolean("enabled")) {
            // A daemon timer, so it never keeps the server from stopping.
            Timer timer = new Timer(true);
            timer.schedule(new MetricsTimerTask(this, timer), 1000L * 60 * 3, 1000L * 60 * 30);
        }
    }

    public void addCustomChart(MetricChart chart) {
        charts.add(chart);
    }

    /**
     * Builds the submission on the calling thread, the server's main thread, and sends it on a
     * thread of its own.
     */
    public void submitData() {
        JsonArray customCharts = new JsonArray();
        for (MetricChart chart : charts) {
            JsonObject json = chart.getRequestJsonObject();
            if (json != null) {
                customCharts.add(json);
            }
        }
        JsonObject pluginData = new JsonObject();
        pluginData.addProperty("pluginName", plugin.getDescription().getName());
        pluginData.addProperty("pluginVersion", plugin.getDescription().getVersion());
        pluginData.addProperty("id", pluginId);
        pluginData.add("customCharts", customCharts);

        JsonObject data = new JsonObject();
        data.addProperty("serverUUID", serverUuid);
        data.addProperty("playerAmount", Bukkit.getOnlinePlayers().size());
        data.add("plugin", pluginData);

        new Thread(() -> send(data.toString()), "Metrics submission").start();
    }

    private void send(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = new GZIPOutputStream(connection.getOutputStream())) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (IOException ignored) {
            // The service cannot be reached now; the next run sends again.
        }
    }
}
