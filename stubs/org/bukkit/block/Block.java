// Stand-in for the Bukkit server API: a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * A block: its world, coordinates and material, which may change.
 */
public final class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x     = x;
        this.y     = y;
        this.z     = z;
        this.type  = type;
    }

    public World getWorld()            { return world; }
    public int getX()                  { return x; }
    public int getY()                  { return y; }
    public int getZ()                  { return z; }
    public Material getType()          { return type; }
    /**
     * Only stores the type; Bukkit's setType also applies physics.
     */
    public void setType(Material type) { this.type = type; }
    public BlockState getState()       { return new BlockState(type); }
    public Location getLocation()      { return new Location(world, x, y, z); }
}
