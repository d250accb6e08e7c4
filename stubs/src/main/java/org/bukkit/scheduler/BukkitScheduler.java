package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's API: tasks run on the main thread at a given tick, 20 ticks a
 * second. Other threads may schedule; tick() runs what is due.
 */
public class BukkitScheduler {
    private final Map<Runnable, Long> dueTicks = new LinkedHashMap<>();
    private long currentTick;

    public synchronized void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        dueTicks.put(task, currentTick + Math.max(1, delay));
    }

    /** Runs the task on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        scheduleSyncDelayedTask(plugin, task, 1);
    }

    /** Advances one tick and runs the tasks that are due by then. */
    public void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            dueTicks.entrySet().removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
        }
        due.forEach(Runnable::run);
    }
}
