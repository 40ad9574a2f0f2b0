// Stand-in for the Bukkit server API: a fireball.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A fireball, large or small.
 */
public class Fireball extends Projectile {

    public Fireball(EntityType type, Location location, Entity shooter) {
        super(type, location, shooter);
    }
}
