package dev.zennezo.tracking;

import dev.zennezo.ZenneZo;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds player attributions keyed by entity UUID string, plus recent explosion keys for
 * deduplication. Entries leave the maps only through consumeAttribution, the cleanup timer or
 * shutdown().
 */
public final class TrackingManager {

    // ── Inner record ────────────────────────────────────────────────────────────
    public record Attribution(
            UUID   playerUuid,
            String playerName,
            boolean isSuspected,
            long   recordedAt
    ) {}

    // ── Fields ──────────────────────────────────────────────────────────────────
    private final ZenneZo plugin;

    /**
     * Maps entity UUID string → destroyer attribution.
     */
    private final ConcurrentHashMap<String, Attribution> entityAttributions = new ConcurrentHashMap<>();

    /**
     * Recent explosion locations used for spam deduplication.
     * Key: "world:x:y:z" in block coords.
     */
    private final ConcurrentHashMap<String, Long> recentExplosions = new ConcurrentHashMap<>();

    /** Window (ms) within which the same location is deduplicated. */
    private static final long DEDUP_WINDOW_MS = 500;

    private BukkitTask cleanupTask;

    public TrackingManager(ZenneZo plugin) {
        this.plugin = plugin;
        startCleanupTask();
    }

    // ── Tracking API ────────────────────────────────────────────────────────────

    /**
     * Record which player likely caused an entity to detonate.
     *
     * @param entity    The tracked entity.
     * @param player    The responsible player.
     * @param suspected {@code true} if inferred rather than directly observed.
     */
    public void track(Entity entity, Player player, boolean suspected) {
        if (entity == null || player == null) return;
        String key = entity.getUniqueId().toString();
        // Replaces any earlier attribution for the same entity, so the most recent call wins,
        // including over a confirmed one.
        entityAttributions.put(key, new Attribution(
                player.getUniqueId(),
                player.getName(),
                suspected,
                System.currentTimeMillis()
        ));
        plugin.debug("Tracking " + entity.getType() + " → player " + player.getName()
                + (suspected ? " (suspected)" : " (confirmed)"));
    }

    /**
     * Track by raw entity UUID.
     */
    public void trackByUuid(UUID entityUuid, Player player, boolean suspected) {
        if (entityUuid == null || player == null) return;
        String key = entityUuid.toString();
        entityAttributions.put(key, new Attribution(
                player.getUniqueId(),
                player.getName(),
                suspected,
                System.currentTimeMillis()
        ));
        plugin.debug("Tracking entity UUID " + entityUuid + " → player " + player.getName());
    }

    /**
     * Consume (and remove) the attribution for an entity by its UUID.
     * Returns {@code null} if no attribution exists.
     */
    public Attribution consumeAttribution(UUID entityUuid) {
        if (entityUuid == null) return null;
        return entityAttributions.remove(entityUuid.toString());
    }

    /**
     * Peek at an attribution without consuming it.
     */
    public Attribution peekAttribution(UUID entityUuid) {
        if (entityUuid == null) return null;
        return entityAttributions.get(entityUuid.toString());
    }

    // ── Deduplication ───────────────────────────────────────────────────────────

    /**
     * Check whether an explosion at this location is a duplicate (within {@link #DEDUP_WINDOW_MS}).
     *
     * @return {@code true} if this explosion should be ignored (is a duplicate).
     */
    public boolean isDuplicate(String worldName, int x, int y, int z) {
        // Block coordinates go into the key, so separate explosions in the same block and world
        // within the window count as one. Example key: "world:10:64:-3".
        String key  = worldName + ":" + x + ":" + y + ":" + z;
        long   now  = System.currentTimeMillis();
        Long   last = recentExplosions.get(key);
        // A suppressed duplicate does not refresh the stored time, so the window runs from the
        // last accepted explosion. With hits at 0, 400 and 600 ms, only the one at 400 is ignored.
        if (last != null && (now - last) < DEDUP_WINDOW_MS) {
            plugin.debug("Duplicate explosion suppressed at " + key);
            return true;
        }
        recentExplosions.put(key, now);
        return false;
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────────

    public void reload() {
        // Cancelling first keeps a single timer running. The restart also rereads the expiry
        // setting from config.
        stopCleanupTask();
        startCleanupTask();
    }

    public void shutdown() {
        stopCleanupTask();
        entityAttributions.clear();
        recentExplosions.clear();
    }

    private void startCleanupTask() {
        long intervalTicks = 600L; // 30 seconds
        // The expiry is captured once when the timer starts, so a config change applies only after
        // reload().
        long expiryMs = plugin.getPluginConfig().getTrackingExpirySeconds() * 1000L;

        // The first run is after 600 ticks (30 s at 20 TPS). An attribution can therefore outlive
        // its expiry by up to one interval.
        cleanupTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            entityAttributions.entrySet().removeIf(e -> (now - e.getValue().recordedAt()) > expiryMs);
            // These entries are kept for 10 s, far longer than DEDUP_WINDOW_MS, so this cleanup
            // never shortens a dedup window.
            recentExplosions.entrySet().removeIf(e -> (now - e.getValue()) > 10_000L);
        }, intervalTicks, intervalTicks);
    }

    private void stopCleanupTask() {
        if (cleanupTask != null && !cleanupTask.isCancelled()) {
            cleanupTask.cancel();
        }
    }
}
