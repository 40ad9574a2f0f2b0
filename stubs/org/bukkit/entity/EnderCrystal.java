// Stand-in for the Bukkit server API: an end crystal.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * An end crystal.
 */
public final class EnderCrystal extends Entity {

    public EnderCrystal(Location location) {
        super(EntityType.END_CRYSTAL, location);
    }
}
