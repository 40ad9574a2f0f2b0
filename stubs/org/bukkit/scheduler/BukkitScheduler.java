// Stand-in for the Bukkit server API: the server's scheduler.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks as the server's ticks are advanced by {@link #tick}; it has no clock of its own.
 */
public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances the server by {@code ticks} ticks. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tasks.removeIf(BukkitTask::isCancelled);
            List.copyOf(tasks).forEach(BukkitTask::tick);
        }
    }
}
