// Stand-in for the Bukkit server API: an entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * An entity of some type at a location; it joins the location's world when created.
 */
public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final Location location;

    public Entity(EntityType type, Location location) {
        this.type     = type;
        this.location = location;
        location.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId()     { return uniqueId; }
    public EntityType getType()   { return type; }
    public Location getLocation() { return location; }
}
