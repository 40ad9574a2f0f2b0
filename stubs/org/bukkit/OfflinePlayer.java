// Stand-in for the Bukkit server API: a player known by id, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

/**
 * A player who may be offline.
 */
public interface OfflinePlayer {

    /** The online player, or {@code null} when offline. */
    Player getPlayer();
}
