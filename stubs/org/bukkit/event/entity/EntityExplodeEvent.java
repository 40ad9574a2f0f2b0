// Stand-in for the Bukkit server API: an entity explodes.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An entity explodes where it stands, destroying blocks, with a yield.
 */
public final class EntityExplodeEvent extends Event {

    private final Entity entity;
    private final List<Block> blocks;
    private final float yield;

    public EntityExplodeEvent(Entity entity, List<Block> blocks, float yield) {
        this.entity = entity;
        this.blocks = blocks;
        this.yield  = yield;
    }

    public Entity getEntity()       { return entity; }
    public Location getLocation()   { return entity.getLocation(); }
    public List<Block> blockList()  { return blocks; }
    public float getYield()         { return yield; }
}
