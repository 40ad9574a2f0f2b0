// Stand-in for the Bukkit server API: a world and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;

/**
 * A world with its name, environment, id and entities.
 */
public final class World {

    /** The kind of a world. */
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final UUID uid              = UUID.randomUUID();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, Environment environment) {
        this.name        = name;
        this.environment = environment;
    }

    public String getName()               { return name; }
    public Environment getEnvironment()   { return environment; }
    public UUID getUID()                  { return uid; }
    public List<Entity> getEntities()     { return entities; }

    /** The entities within the box of half-sizes x, y and z around {@code centre}. */
    public Collection<Entity> getNearbyEntities(Location centre, double x, double y, double z) {
        return entities.stream().filter(e -> {
            Location at = e.getLocation();
            return Math.abs(at.getX() - centre.getX()) <= x
                    && Math.abs(at.getY() - centre.getY()) <= y
                    && Math.abs(at.getZ() - centre.getZ()) <= z;
        }).toList();
    }
}
