// Stand-in for the Bukkit server API: an entity changes a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An entity changes a block.
 */
public final class EntityChangeBlockEvent extends Event {

    /**
     * Unlike Bukkit, carries no block or new block data, and cannot be cancelled.
     */
    private final Entity entity;

    public EntityChangeBlockEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
