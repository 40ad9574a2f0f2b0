package dev.zennezo.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Scans for players within a radius around a location.
 */
public final class NearbyPlayerScanner {

    private NearbyPlayerScanner() {}

    /**
     * Find all players within {@code radius} blocks of {@code centre}.
     *
     * @param centre The location to measure from.
     * @param radius Search radius in blocks; non-positive yields an empty list.
     * @return An unmodifiable list of player names, sorted alphabetically.
     */
    public static List<String> scan(Location centre, double radius) {
        // A null centre throws NullPointerException. A centre with no world yields an empty list.
        if (radius <= 0 || centre.getWorld() == null) return List.of();

        double radiusSq = radius * radius;
        List<String> result = new ArrayList<>();

        // getNearbyEntities searches a box with half-size radius. The distance check trims that
        // box to a sphere: with radius 5, an offset of (4, 4, 0) is inside the box but has squared
        // distance 32, which is more than 25.
        for (Entity entity : centre.getWorld().getNearbyEntities(centre, radius, radius, radius)) {
            if (entity instanceof Player player) {
                if (player.getLocation().distanceSquared(centre) <= radiusSq) {
                    result.add(player.getName());
                }
            }
        }

        // List.sort is stable, so names differing only in case keep the order they were found in.
        result.sort(String.CASE_INSENSITIVE_ORDER);
        return List.copyOf(result);
    }

    /**
     * Find the single closest player within {@code radius} blocks.
     *
     * @param centre The location to measure from.
     * @param radius The maximum distance in blocks.
     * @return The closest player within range, or {@code null} if none.
     */
    public static Player closestPlayer(Location centre, double radius) {
        if (radius <= 0 || centre.getWorld() == null) return null;

        double radiusSq = radius * radius;
        Player closest = null;
        double closestDist = Double.MAX_VALUE;

        for (Entity entity : centre.getWorld().getNearbyEntities(centre, radius, radius, radius)) {
            if (entity instanceof Player p) {
                double dist = p.getLocation().distanceSquared(centre);
                // Strict less-than keeps the first player found when two are at equal distance.
                if (dist < closestDist && dist <= radiusSq) {
                    closestDist = dist;
                    closest = p;
                }
            }
        }

        return closest;
    }
}
