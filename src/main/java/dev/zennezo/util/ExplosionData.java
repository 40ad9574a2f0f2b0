package dev.zennezo.util;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * An immutable value object carrying all the data associated with a single explosion event.
 * <p>
 * Use {@link Builder} to construct instances.
 */
public final class ExplosionData {

    // ── Identification ──────────────────────────────────────────────────────────

    /** Internal cause key. */
    public final String causeKey;

    /** Human-readable description of the explosion cause. */
    public final String causeDescription;

    // ── Location ────────────────────────────────────────────────────────────────

    /** Name of the world where the explosion occurred. */
    public final String worldName;

    /** Environment of the world (NORMAL, NETHER, THE_END). */
    public final World.Environment environment;

    /** X coordinate of the explosion epicentre. */
    public final double x;

    /** Y coordinate of the explosion epicentre. */
    public final double y;

    /** Z coordinate of the explosion epicentre. */
    public final double z;

    /** Block-level X (floored). */
    public final int blockX;

    /** Block-level Y (floored). */
    public final int blockY;

    /** Block-level Z (floored). */
    public final int blockZ;

    // ── Attribution ─────────────────────────────────────────────────────────────

    /** Name of the responsible/suspected player, or null. */
    public final String responsiblePlayer;

    /** UUID of the responsible player, or null. */
    public final UUID responsiblePlayerUuid;

    /** True if the player is suspected rather than directly confirmed. */
    public final boolean isSuspected;

    /** Entity type involved in this explosion (e.g. CREEPER), or {@code "UNKNOWN"}. */
    public final String entityType;

    // ── Impact ──────────────────────────────────────────────────────────────────

    /** Whether blocks were damaged by this explosion. */
    public final boolean damagedBlocks;

    /** Number of blocks destroyed. */
    public final int affectedBlockCount;

    /** Breakdown of destroyed block types (material name → count). */
    public final Map<String, Integer> blockTypeSummary;

    /** Whether the explosion event was cancelled. */
    public final boolean eventCancelled;

    /** Explosion power (yield), or -1 if unknown. */
    public final float explosionPower;

    // ── Context ─────────────────────────────────────────────────────────────────

    /** Names of nearby players. */
    public final List<String> nearbyPlayers;

    /** Timestamp when this ExplosionData was created. */
    public final Instant timestamp;

    // ── Constructor (use builder) ────────────────────────────────────────────────

    private ExplosionData(Builder b) {
        this.causeKey            = b.causeKey;
        this.causeDescription    = b.causeDescription;
        this.worldName           = b.worldName;
        this.environment         = b.environment;
        this.x                   = b.x;
        this.y                   = b.y;
        this.z                   = b.z;
        // Math.floor rather than an int cast, so negative coordinates land in the correct block:
        // -0.5 gives -1, where a cast would give 0.
        this.blockX              = (int) Math.floor(b.x);
        this.blockY              = (int) Math.floor(b.y);
        this.blockZ              = (int) Math.floor(b.z);
        this.responsiblePlayer   = b.responsiblePlayer;
        this.responsiblePlayerUuid = b.responsiblePlayerUuid;
        this.isSuspected         = b.isSuspected;
        this.entityType          = b.entityType;
        this.damagedBlocks       = b.damagedBlocks;
        this.affectedBlockCount  = b.affectedBlockCount;
        // The copy snapshots the builder's map, so later changes to the caller's map do not show
        // here. Map.copyOf rejects null keys or values with NullPointerException.
        this.blockTypeSummary    = Map.copyOf(b.blockTypeSummary);
        this.eventCancelled      = b.eventCancelled;
        this.explosionPower      = b.explosionPower;
        // List.copyOf likewise snapshots the list and throws on null elements.
        this.nearbyPlayers       = List.copyOf(b.nearbyPlayers);
        // Taken at build() time, not when the explosion happened.
        this.timestamp           = Instant.now();
    }

    public static Builder builder(String causeKey) {
        return new Builder(causeKey);
    }

    // ── Builder ──────────────────────────────────────────────────────────────────

    public static final class Builder {
        /**
         * Set only through builder(). It is not checked for null.
         */
        private final String causeKey;

        /**
         * Defaults apply to anything the caller never sets. The coordinates start at 0, and
         * explosionPower -1 marks it as unknown.
         */
        private String causeDescription = "";
        private String worldName = "unknown";
        private World.Environment environment = World.Environment.NORMAL;
        private double x, y, z;
        private String responsiblePlayer = null;
        private UUID responsiblePlayerUuid = null;
        private boolean isSuspected = false;
        private String entityType = "UNKNOWN";
        /**
         * Defaults to true, so a caller reporting a non-destructive explosion must clear it
         * explicitly.
         */
        private boolean damagedBlocks = true;
        private int affectedBlockCount = 0;
        private Map<String, Integer> blockTypeSummary = Map.of();
        private boolean eventCancelled = false;
        private float explosionPower = -1f;
        private List<String> nearbyPlayers = List.of();

        private Builder(String causeKey) {
            this.causeKey = causeKey;
        }

        public Builder causeDescription(String v)          { this.causeDescription    = v; return this; }
        public Builder worldName(String v)                 { this.worldName           = v; return this; }
        public Builder environment(World.Environment v)    { this.environment         = v; return this; }
        public Builder location(double x, double y, double z) {
            this.x = x; this.y = y; this.z = z; return this;
        }
        /**
         * Copies only the coordinates. The world name and environment must be set separately.
         */
        public Builder location(Location loc) {
            this.x = loc.getX(); this.y = loc.getY(); this.z = loc.getZ(); return this;
        }
        /**
         * Name, UUID and the suspected flag are set together, so they always come from the same
         * source.
         */
        public Builder responsiblePlayer(String name, UUID uuid, boolean suspected) {
            this.responsiblePlayer     = name;
            this.responsiblePlayerUuid = uuid;
            this.isSuspected           = suspected;
            return this;
        }
        public Builder entityType(String v)                { this.entityType          = v; return this; }
        public Builder damagedBlocks(boolean v)            { this.damagedBlocks       = v; return this; }
        public Builder affectedBlockCount(int v)           { this.affectedBlockCount  = v; return this; }
        /**
         * null becomes an empty map, so build() never passes null to Map.copyOf.
         */
        public Builder blockTypeSummary(Map<String,Integer> v) {
            this.blockTypeSummary = v != null ? v : Map.of(); return this;
        }
        public Builder eventCancelled(boolean v)           { this.eventCancelled      = v; return this; }
        public Builder explosionPower(float v)             { this.explosionPower      = v; return this; }
        public Builder nearbyPlayers(List<String> v)       {
            this.nearbyPlayers = v != null ? v : List.of(); return this;
        }

        /**
         * The builder can be reused. Each build() gives an independent snapshot with its own
         * timestamp.
         */
        public ExplosionData build() { return new ExplosionData(this); }
    }
}
