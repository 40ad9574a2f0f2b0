// Stand-in for the Bukkit server API: a point in a world.
package org.bukkit;

/**
 * A position in a {@link World}; {@link #add} moves it in place.
 */
public final class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x     = x;
        this.y     = y;
        this.z     = z;
    }

    public World getWorld() { return world; }
    public double getX()    { return x; }
    public double getY()    { return y; }
    public double getZ()    { return z; }
    public int getBlockX()  { return (int) Math.floor(x); }
    public int getBlockY()  { return (int) Math.floor(y); }
    public int getBlockZ()  { return (int) Math.floor(z); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public double distanceSquared(Location other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return world.getName() + "(" + x + ", " + y + ", " + z + ")";
    }
}
