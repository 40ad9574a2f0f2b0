// Stand-in for the Bukkit server API: a wither skull.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A wither skull, a kind of fireball.
 */
public final class WitherSkull extends Fireball {

    public WitherSkull(Location location, Entity shooter) {
        super(EntityType.WITHER_SKULL, location, shooter);
    }
}
