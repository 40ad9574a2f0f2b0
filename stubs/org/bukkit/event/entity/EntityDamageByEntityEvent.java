// Stand-in for the Bukkit server API: an entity damages another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * The damager, a player or a projectile or an explosion's entity, damages an entity.
 */
public final class EntityDamageByEntityEvent extends Event {

    /**
     * Unlike Bukkit, this stub holds no damage amount or cause and cannot be cancelled.
     */
    private final Entity damager;
    private final Entity entity;

    public EntityDamageByEntityEvent(Entity damager, Entity entity) {
        this.damager = damager;
        this.entity  = entity;
    }

    public Entity getDamager() { return damager; }
    public Entity getEntity()  { return entity; }
}
