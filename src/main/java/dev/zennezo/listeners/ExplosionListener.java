/*
 * Turns each explosion event into an ExplosionData report, written to the console when enabled and
 * always handed to the webhook client. Both handlers run the same gate sequence: global enable
 * flag, cause filter, cancelled-event filter, then a duplicate check on the world and block
 * position in the shared TrackingManager. Reports that pass get a responsible player, taken from
 * attributions recorded earlier by AttributionListener or, for entities, from the TNT source or
 * projectile shooter, plus a block summary and a nearby-player list. Block explosions find their
 * attribution through the same location-derived UUID the interaction listener stored.
 */
package dev.zennezo.listeners;

import dev.zennezo.ZenneZo;
import dev.zennezo.tracking.TrackingManager;
import dev.zennezo.util.BlockSummarizer;
import dev.zennezo.util.ExplosionData;
import dev.zennezo.util.NearbyPlayerScanner;
import dev.zennezo.webhook.WebhookClient;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Listens for actual explosion events, assembles an {@link ExplosionData}
 * snapshot and dispatches it to the Discord webhook.
 *
 * <ul>
 *   <li>{@link EntityExplodeEvent}  – TNT, Creeper, EndCrystal, Fireball,
 *       WitherSkull, Wither and other entities</li>
 *   <li>{@link BlockExplodeEvent}   – Beds, Respawn Anchors and other block explosions</li>
 * </ul>
 */
public final class ExplosionListener implements Listener {

    private final ZenneZo plugin;
    private final TrackingManager tracker;
    private final WebhookClient webhook;

    public ExplosionListener(ZenneZo plugin, TrackingManager tracker, WebhookClient webhook) {
        this.plugin  = plugin;
        this.tracker = tracker;
        this.webhook = webhook;
    }

    // =========================================================================
    // EntityExplodeEvent  (TNT, Creeper, EndCrystal, Fireball, WitherSkull, Wither)
    // =========================================================================

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Runs at MONITOR without ignoring cancelled events, so it sees the final outcome and
        // cancelled explosions arrive here to be filtered by config below.
        if (!plugin.getPluginConfig().isEnabled()) return;

        Entity entity = event.getEntity();
        Location loc  = event.getLocation();

        // Determine cause key
        String causeKey = resolveCauseKey(entity);

        // Filter: is this cause enabled?
        if (!plugin.getPluginConfig().isCauseEnabled(causeKey)) {
            plugin.debug("Cause " + causeKey + " is disabled – skipping.");
            return;
        }

        // Filter: skip cancelled events unless configured otherwise
        if (event.isCancelled() && !plugin.getPluginConfig().isLogCancelledEvents()) {
            plugin.debug("Explosion cancelled and log-cancelled-events is false – skipping.");
            return;
        }

        // Deduplicate
        if (tracker.isDuplicate(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
            // Reached when the tracker reports this world and block position as a duplicate; the
            // check is made only after the filters, so filtered events never reach it.
            return;
        }

        // Resolve responsible player from tracking map
        AttributionResult attribution = resolveEntityAttribution(entity, loc);

        // Gather block summary
        Map<String, Integer> blockSummary = Map.of();
        // The count is kept even when the per-type summary is off or empty, so the report still
        // says how many blocks were affected.
        int blockCount = event.blockList().size();
        if (plugin.getPluginConfig().isIncludeBlockList() && !event.blockList().isEmpty()) {
            blockSummary = BlockSummarizer.summarize(event.blockList());
        }

        // Nearby players
        List<String> nearby = NearbyPlayerScanner.scan(
                loc, plugin.getPluginConfig().getNearbyPlayerRadius());

        // Power (yield)
        float power = event.getYield();

        // Built after attribution so the text can name the player; for example, a charged creeper
        // attributed by proximity gives Creeper Explosion (Charged) by (suspected) followed by the
        // name.
        String causeDesc = buildCauseDescription(entity, causeKey, attribution);

        ExplosionData data = ExplosionData.builder(causeKey)
                .causeDescription(causeDesc)
                .worldName(loc.getWorld().getName())
                .environment(loc.getWorld().getEnvironment())
                .location(loc)
                .responsiblePlayer(attribution.playerName(), attribution.playerUuid(), attribution.suspected())
                .entityType(entity.getType().name())
                .damagedBlocks(!event.blockList().isEmpty())
                .affectedBlockCount(blockCount)
                .blockTypeSummary(blockSummary)
                .eventCancelled(event.isCancelled())
                .explosionPower(power)
                .nearbyPlayers(nearby)
                .build();

        dispatchLog(data);
    }

    // =========================================================================
    // BlockExplodeEvent  (Beds, Respawn Anchors)
    // =========================================================================

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onBlockExplode(BlockExplodeEvent event) {
        if (!plugin.getPluginConfig().isEnabled()) return;

        Block block = event.getBlock();
        // Offset to the block centre for the report location and the nearby-player scan; getBlockX
        // and its siblings still floor back to the exploded block, so the duplicate key uses the
        // block's own coordinates.
        Location loc = block.getLocation().add(0.5, 0.5, 0.5);
        // The type comes from the exploded block state, which holds the block that blew up, rather
        // than from the block itself.
        Material mat = event.getExplodedBlockState().getType();

        String causeKey = resolveBlockCauseKey(mat, loc.getWorld());

        // Unlike the entity handler, these skips write no debug message.
        if (!plugin.getPluginConfig().isCauseEnabled(causeKey)) return;
        if (event.isCancelled() && !plugin.getPluginConfig().isLogCancelledEvents()) return;

        if (tracker.isDuplicate(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
            return;
        }

        // Block explosions: look up by location-derived UUID
        AttributionResult attribution = resolveBlockAttribution(block);

        Map<String, Integer> blockSummary = Map.of();
        int blockCount = event.blockList().size();
        if (plugin.getPluginConfig().isIncludeBlockList() && !event.blockList().isEmpty()) {
            blockSummary = BlockSummarizer.summarize(event.blockList());
        }

        List<String> nearby = NearbyPlayerScanner.scan(
                loc, plugin.getPluginConfig().getNearbyPlayerRadius());

        // Same wording pattern as buildCauseDescription but starting from the raw key; for
        // example, a tracked bed gives BED explosion by followed by the player's name.
        String causeDesc = causeKey + " explosion"
                + (attribution.playerName() != null
                        ? " by " + (attribution.suspected() ? "(suspected) " : "") + attribution.playerName()
                        : "");

        // Power is fixed at -1 rather than read from the event, and the entity type field carries
        // BLOCK: plus the material name, such as BLOCK:RED_BED.
        ExplosionData data = ExplosionData.builder(causeKey)
                .causeDescription(causeDesc)
                .worldName(loc.getWorld().getName())
                .environment(loc.getWorld().getEnvironment())
                .location(loc)
                .responsiblePlayer(attribution.playerName(), attribution.playerUuid(), attribution.suspected())
                .entityType("BLOCK:" + mat.name())
                .damagedBlocks(!event.blockList().isEmpty())
                .affectedBlockCount(blockCount)
                .blockTypeSummary(blockSummary)
                .eventCancelled(event.isCancelled())
                .explosionPower(-1f)
                .nearbyPlayers(nearby)
                .build();

        dispatchLog(data);
    }

    // =========================================================================
    // Private helpers
    // =========================================================================

    private String resolveCauseKey(Entity entity) {
        // Maps entity type names to the cause keys used by the config filters and colours;
        // SMALL_FIREBALL folds into FIREBALL, and any other type, such as TNT_MINECART, becomes
        // OTHER.
        return switch (entity.getType().name()) {
            case "TNT"                              -> "TNT";
            case "CREEPER"                          -> "CREEPER";
            case "END_CRYSTAL"                      -> "END_CRYSTAL";
            case "FIREBALL", "SMALL_FIREBALL"       -> "FIREBALL";
            case "WITHER_SKULL"                     -> "WITHER_SKULL";
            case "WITHER"                           -> "WITHER";
            default                                 -> "OTHER";
        };
    }

    private String resolveBlockCauseKey(Material mat, World world) {
        World.Environment env = world.getEnvironment();

        // These environment checks mirror the ones AttributionListener applies when recording a
        // click: a bed counts in NETHER or THE_END and an anchor in NORMAL or THE_END, and
        // otherwise the key is BLOCK_EXPLOSION, for example a bed exploding in a NORMAL world; any
        // material name ending in _BED counts as a bed here.
        if (mat.name().endsWith("_BED")) {
            return (env == World.Environment.NETHER || env == World.Environment.THE_END)
                    ? "BED" : "BLOCK_EXPLOSION";
        }
        if (mat == Material.RESPAWN_ANCHOR) {
            return (env == World.Environment.NORMAL || env == World.Environment.THE_END)
                    ? "RESPAWN_ANCHOR" : "BLOCK_EXPLOSION";
        }
        return "BLOCK_EXPLOSION";
    }

    /**
     * Prefers a recorded attribution, which may be marked suspected, and falls back to the live
     * TNT source or projectile shooter, which are never suspected; a creeper or crystal with
     * nothing recorded yields UNKNOWN.
     */
    private AttributionResult resolveEntityAttribution(Entity entity, Location loc) {
        // Try explicit tracking first
        TrackingManager.Attribution attr = tracker.consumeAttribution(entity.getUniqueId());
        if (attr != null) {
            return new AttributionResult(attr.playerName(), attr.playerUuid(), attr.isSuspected());
        }

        // TNT with a player source
        if (entity instanceof TNTPrimed tnt && tnt.getSource() instanceof Player p) {
            return new AttributionResult(p.getName(), p.getUniqueId(), false);
        }

        // Projectiles shot by a player
        if (entity instanceof Projectile proj
                && proj.getShooter() instanceof Player p) {
            return new AttributionResult(p.getName(), p.getUniqueId(), false);
        }

        return AttributionResult.UNKNOWN;
    }

    /**
     * Rebuilds the key with the same blockLocationUuid used on right-click, so it matches only
     * when the exploding block sits at the clicked block's position in the same world.
     */
    private AttributionResult resolveBlockAttribution(Block block) {
        UUID locationKey = AttributionListener.blockLocationUuid(block);
        TrackingManager.Attribution attr = tracker.consumeAttribution(locationKey);
        if (attr != null) {
            return new AttributionResult(attr.playerName(), attr.playerUuid(), attr.isSuspected());
        }
        return AttributionResult.UNKNOWN;
    }

    private String buildCauseDescription(Entity entity, String causeKey, AttributionResult attribution) {
        String base = switch (causeKey) {
            case "TNT"            -> "TNT Explosion";
            case "CREEPER"        -> {
                // The cast holds because the CREEPER key comes only from an entity whose type name
                // is CREEPER.
                Creeper c = (Creeper) entity;
                yield "Creeper Explosion" + (c.isPowered() ? " (Charged)" : "");
            }
            case "END_CRYSTAL"    -> "End Crystal Explosion";
            case "FIREBALL"       -> "Fireball Explosion";
            case "WITHER_SKULL"   -> "Wither Skull Explosion";
            case "WITHER"         -> "Wither Explosion";
            // Entities mapped to OTHER are described by their type name, for example TNT_MINECART
            // Explosion.
            default               -> entity.getType().name() + " Explosion";
        };

        if (attribution.playerName() != null) {
            return base + " by " + (attribution.suspected() ? "(suspected) " : "")
                    + attribution.playerName();
        }
        return base;
    }

    /** Logs to console and dispatches to webhook. */
    private void dispatchLog(ExplosionData data) {
        // The console line is optional, but the webhook call below happens for every report that
        // reaches this method.
        if (plugin.getPluginConfig().isLogToConsole()) {
            plugin.getLogger().info("[EXPLOSION] "
                    + data.causeDescription
                    + " at " + data.worldName
                    + " (" + data.blockX + "," + data.blockY + "," + data.blockZ + ")"
                    + " | Blocks: " + data.affectedBlockCount
                    + (data.responsiblePlayer != null
                            ? " | Player: " + data.responsiblePlayer : ""));
        }
        webhook.sendExplosion(data);
    }

    // =========================================================================
    // Inner type
    // =========================================================================

    /** Bundles the attribution fields used while assembling an embed. */
    private record AttributionResult(String playerName, UUID playerUuid, boolean suspected) {
        /**
         * A null playerName means no known player, and both description builders leave out the
         * by-clause for it.
         */
        static final AttributionResult UNKNOWN = new AttributionResult(null, null, false);
    }
}
