// Stand-in for the Bukkit server API: the order of event handlers.
package org.bukkit.event;

/**
 * When a handler runs, first to last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
