// Stand-in for the Bukkit server API: a player in a world.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A player who is online, with a name.
 */
public final class Player extends Entity {

    private final String name;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
}
