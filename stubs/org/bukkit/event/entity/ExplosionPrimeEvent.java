// Stand-in for the Bukkit server API: an entity is about to explode.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An entity, such as TNT or a creeper, is about to explode.
 */
public final class ExplosionPrimeEvent extends Event {

    /**
     * Unlike Bukkit, holds no radius or fire flag and cannot be cancelled.
     */
    private final Entity entity;

    public ExplosionPrimeEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
