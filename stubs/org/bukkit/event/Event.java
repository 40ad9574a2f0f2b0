// Stand-in for the Bukkit server API: an event the server fires.
package org.bukkit.event;

/**
 * An event that handlers may cancel.
 */
public abstract class Event {

    /**
     * Every event here can be cancelled; in Bukkit only Cancellable events can.
     */
    private boolean cancelled;

    public boolean isCancelled()              { return cancelled; }
    public void setCancelled(boolean cancel)  { this.cancelled = cancel; }
}
