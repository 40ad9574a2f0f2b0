// Stand-in for the Bukkit server API: a holder of event handlers.
package org.bukkit.event;

/**
 * Marks a class whose {@link EventHandler} methods the server calls.
 */
public interface Listener {
}
