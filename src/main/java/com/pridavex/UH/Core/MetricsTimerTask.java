/*
 * Timer task that, while the plugin is enabled, hands metrics.submitData() to the Bukkit main
 * thread through the scheduler, and cancels its whole Timer once the plugin is disabled.
 */
package com.pridavex.UH.Core;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;

class MetricsTimerTask extends TimerTask {
    final Metrics metrics;

    private final Timer timer;

    MetricsTimerTask(Metrics metrics, Timer timer) {
        this.metrics = metrics;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (!this.metrics.plugin.isEnabled()) {
            this.timer.cancel();
            return;
        }

        Bukkit.getScheduler().runTask(this.metrics.plugin, () -> this.metrics.submitData());
    }
}
