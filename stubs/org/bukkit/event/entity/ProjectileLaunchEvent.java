// Stand-in for the Bukkit server API: a projectile is launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

/**
 * A projectile is launched.
 */
public final class ProjectileLaunchEvent extends Event {

    /**
     * Unlike Bukkit, this stub cannot be cancelled.
     */
    private final Projectile entity;

    public ProjectileLaunchEvent(Projectile entity) {
        this.entity = entity;
    }

    public Projectile getEntity() { return entity; }
}
