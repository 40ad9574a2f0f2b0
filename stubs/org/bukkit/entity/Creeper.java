// Stand-in for the Bukkit server API: a creeper.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A creeper, charged by lightning or not.
 */
public final class Creeper extends Entity {

    private final boolean powered;

    public Creeper(Location location, boolean powered) {
        super(EntityType.CREEPER, location);
        this.powered = powered;
    }

    public boolean isPowered() { return powered; }
}
