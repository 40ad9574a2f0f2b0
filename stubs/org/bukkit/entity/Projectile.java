// Stand-in for the Bukkit server API: a projectile.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A projectile and the entity that shot it, if any.
 */
public class Projectile extends Entity {

    private final Entity shooter;

    public Projectile(EntityType type, Location location, Entity shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    public Entity getShooter() { return shooter; }
}
