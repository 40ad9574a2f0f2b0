package dev.zennezo.listeners;

import dev.zennezo.ZenneZo;
import dev.zennezo.tracking.TrackingManager;
import dev.zennezo.util.NearbyPlayerScanner;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Listens for pre-explosion events to capture player attribution data.
 *
 * <ul>
 *   <li><b>TNT</b>   – {@link TNTPrimed#getSource()} gives the player.</li>
 *   <li><b>Creeper</b> – {@link EntityDamageByEntityEvent} captures who hit it before
 *       it explodes; closest-player proximity check on {@link ExplosionPrimeEvent}
 *       acts as a fallback.</li>
 *   <li><b>EndCrystal</b> – {@link EntityDamageByEntityEvent} tracks who broke or
 *       hit it; also covers TNT → crystal chains.</li>
 *   <li><b>Fireball / WitherSkull</b> – the shooter on {@link ProjectileLaunchEvent}.</li>
 *   <li><b>Block explosions</b> (bed / respawn anchor) – the player who right-clicked
 *       the block is recorded via {@link PlayerInteractEvent}.</li>
 * </ul>
 */
public final class AttributionListener implements Listener {

    private final ZenneZo plugin;
    private final TrackingManager tracker;

    public AttributionListener(ZenneZo plugin, TrackingManager tracker) {
        this.plugin = plugin;
        this.tracker = tracker;
    }

    // -------------------------------------------------------------------------
    // TNT
    // -------------------------------------------------------------------------

    /**
     * Records the source player of a TNTPrimed entity involved in a block-change event.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTntIgnite(EntityChangeBlockEvent event) {
        // Only TNTPrimed entities changing a block are handled; TNT with no player source records
        // nothing.
        if (!(event.getEntity() instanceof TNTPrimed tnt)) return;

        Entity source = tnt.getSource();
        if (source instanceof Player player) {
            // false marks a direct attribution; proximity and chain guesses pass true, which
            // ExplosionListener reports as suspected.
            tracker.trackByUuid(tnt.getUniqueId(), player, false);
            plugin.debug("TNT " + tnt.getUniqueId() + " attributed to player " + player.getName());
        }
    }

    /**
     * Records the source player of priming TNT, or the closest player to a priming
     * creeper, unless an attribution already exists.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onExplosionPrime(ExplosionPrimeEvent event) {
        // Handles cancelled primes too, so a cancelled explosion can still name a player when
        // log-cancelled-events is on.
        Entity entity = event.getEntity();

        if (entity instanceof TNTPrimed tnt) {
            // Already tracked? Skip.
            if (tracker.peekAttribution(tnt.getUniqueId()) != null) return;

            // Reached only when no attribution exists yet, so an entry from onTntIgnite is never
            // replaced here.
            Entity source = tnt.getSource();
            if (source instanceof Player player) {
                tracker.trackByUuid(tnt.getUniqueId(), player, false);
            }

        } else if (entity instanceof Creeper creeper) {
            // If a player hit the creeper, peekAttribution was set by onCreeperDamage.
            // As a fallback: find the closest player within the configured radius.
            if (tracker.peekAttribution(creeper.getUniqueId()) != null) return;

            // A recorded hit always wins over this guess because of the check above; null when no
            // player is within nearby-player-radius.
            Player nearest = NearbyPlayerScanner.closestPlayer(creeper.getLocation(),
                    plugin.getPluginConfig().getNearbyPlayerRadius());
            if (nearest != null) {
                tracker.trackByUuid(creeper.getUniqueId(), nearest, true);
                plugin.debug("Creeper " + creeper.getUniqueId()
                        + " proximity-attributed to " + nearest.getName());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Creeper damage
    // -------------------------------------------------------------------------

    /**
     * Whenever a player damages a creeper (directly or with a projectile), record
     * them as the potential culprit.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCreeperDamage(EntityDamageByEntityEvent event) {
        // Shares the event type with onCrystalDamage; each handler returns early for the other's
        // entity.
        if (!(event.getEntity() instanceof Creeper creeper)) return;

        Player attacker = null;
        // Melee hits and player-shot projectiles both count; any other damager leaves the creeper
        // untracked.
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile proj
                && proj.getShooter() instanceof Player p) {
            attacker = p;
        }

        if (attacker != null) {
            tracker.trackByUuid(creeper.getUniqueId(), attacker, false);
            plugin.debug("Creeper " + creeper.getUniqueId() + " hit by " + attacker.getName());
        }
    }

    // -------------------------------------------------------------------------
    // End Crystal
    // -------------------------------------------------------------------------

    /**
     * Captures damage to an EndCrystal (including TNT chain detonation).
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCrystalDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof EnderCrystal crystal)) return;

        Player attacker = null;
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile proj
                && proj.getShooter() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof TNTPrimed tnt) {
            // Chain reaction: use the TNT's attributed player
            TrackingManager.Attribution attr = tracker.peekAttribution(tnt.getUniqueId());
            // The TNT's entry is only peeked, so it stays in the tracker; the crystal's copy is
            // marked suspected.
            if (attr != null) {
                tracker.trackByUuid(crystal.getUniqueId(),
                        plugin.getServer().getOfflinePlayer(attr.playerUuid()).getPlayer(), true);
                // Returns so no direct attribution follows; TNT without an entry falls through
                // with no attacker and records nothing.
                return;
            }
        }

        if (attacker != null) {
            tracker.trackByUuid(crystal.getUniqueId(), attacker, false);
            plugin.debug("EndCrystal " + crystal.getUniqueId()
                    + " damaged by " + attacker.getName());
        }
    }

    // -------------------------------------------------------------------------
    // Block explosions – Beds and Respawn Anchors
    // -------------------------------------------------------------------------

    private static final Set<Material> BED_MATERIALS = Set.of(
            Material.WHITE_BED, Material.ORANGE_BED, Material.MAGENTA_BED,
            Material.LIGHT_BLUE_BED, Material.YELLOW_BED, Material.LIME_BED,
            Material.PINK_BED, Material.GRAY_BED, Material.LIGHT_GRAY_BED,
            Material.CYAN_BED, Material.PURPLE_BED, Material.BLUE_BED,
            Material.BROWN_BED, Material.GREEN_BED, Material.RED_BED,
            Material.BLACK_BED
    );

    /**
     * When a player right-clicks a bed or respawn anchor in an environment where
     * it can explode, record them as potentially responsible for the explosion.
     *
     * <p>We use the block's location (encoded into a UUID) as the tracking key
     * since block explosions have no entity UUID during the event.</p>
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // No ignoreCancelled here, so clicks are recorded even when the interaction is cancelled.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null) return;

        Player player = event.getPlayer();
        // Bed colours must be listed in BED_MATERIALS, while ExplosionListener matches any
        // material name ending in _BED.
        Material mat = clickedBlock.getType();
        World.Environment env = clickedBlock.getWorld().getEnvironment();

        // Beds count in the Nether and End, anchors in the Overworld and End; these rules must
        // match resolveBlockCauseKey in ExplosionListener.
        boolean isBedExplosion    = BED_MATERIALS.contains(mat)
                && (env == World.Environment.NETHER
                    || env == World.Environment.THE_END);

        boolean isAnchorExplosion = mat == Material.RESPAWN_ANCHOR
                && (env == World.Environment.NORMAL
                    || env == World.Environment.THE_END);

        if (isAnchorExplosion) {
            event.getItem();
        }

        if (isBedExplosion || isAnchorExplosion) {
            // Use a deterministic UUID derived from the block coordinates
            UUID locationKey = blockLocationUuid(clickedBlock);
            tracker.trackByUuid(locationKey, player, false);
            plugin.debug("Block explosion interaction tracked: "
                    + mat + " at " + clickedBlock.getLocation()
                    + " by " + player.getName());
        }
    }

    // -------------------------------------------------------------------------
    // Projectile launch (Fireball, WitherSkull)
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only the shooter at launch is recorded; projectiles from non-player shooters stay
        // untracked.
        Projectile proj = event.getEntity();
        if (!(proj instanceof Fireball) && !(proj instanceof WitherSkull)) return;

        if (proj.getShooter() instanceof Player player) {
            tracker.trackByUuid(proj.getUniqueId(), player, false);
            plugin.debug("Fireball/WitherSkull " + proj.getUniqueId()
                    + " attributed to " + player.getName());
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Derives a stable UUID from a block's world + coordinates.
     * Used as a tracking key for block-based explosions (beds / anchors).
     */
    static UUID blockLocationUuid(Block block) {
        // High bits mix the world id with X and Y, low bits mix Z and X
        long most = block.getWorld().getUID().getMostSignificantBits();
        // Example: Z=2, X=1 gives least = 0x0000000200000001.
        long least = ((long) block.getZ() << 32) ^ block.getX();
        // Shift binds tighter than XOR, so most = worldBits ^ (X << 32) ^ Y; X=1, Y=64 flips bits
        // 32 and 6 of the world bits.
        return new UUID(most ^ (long) block.getX() << 32 ^ (long) block.getY(), least);
    }
}
