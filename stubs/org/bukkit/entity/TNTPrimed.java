// Stand-in for the Bukkit server API: lit TNT.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Primed TNT and the entity that lit it, if any.
 */
public final class TNTPrimed extends Entity {

    private final Entity source;

    public TNTPrimed(Location location, Entity source) {
        super(EntityType.TNT, location);
        this.source = source;
    }

    public Entity getSource() { return source; }
}
