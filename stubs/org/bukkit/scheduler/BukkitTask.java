// Stand-in for the Bukkit server API: a repeating task.
package org.bukkit.scheduler;

/**
 * A task that runs every period ticks after a delay, until cancelled.
 */
public final class BukkitTask {

    private final Runnable task;
    private final long period;
    private long ticksLeft;
    private boolean cancelled;

    BukkitTask(Runnable task, long delay, long period) {
        this.task      = task;
        this.period    = period;
        this.ticksLeft = delay;
    }

    /**
     * Unlike Bukkit's BukkitTask, this stub has no task id or owner.
     */
    public boolean isCancelled() { return cancelled; }
    public void cancel()         { cancelled = true; }

    void tick() {
        if (!cancelled && --ticksLeft <= 0) {
            ticksLeft = period;
            task.run();
        }
    }
}
