/*
 * Reads config.yml once, at construction, into final fields and two lookup tables, so each
 * instance is a fixed snapshot and a reload means building a new one. Scalar settings fall back to
 * hard-coded defaults when absent. Cause filters and embed colours are stored under upper-cased
 * names, and both lookup methods upper-case their argument too, so matching ignores case.
 */
package dev.zennezo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wraps the plugin's {@code config.yml} and exposes typed accessors.
 *
 * <p>Any value that is missing falls back to a default.</p>
 */
public final class PluginConfig {

    // --- Webhook ---
    private final String webhookUrl;

    // --- Behaviour flags ---
    private final boolean enabled;
    private final boolean logCancelledEvents;
    private final boolean logToConsole;
    private final boolean debug;

    // --- Explosion detail ---
    private final boolean includeBlockList;
    private final int maxBlockTypesShown;
    private final double nearbyPlayerRadius;

    // --- Webhook transport ---
    private final boolean asyncWebhook;
    private final int webhookRetryCount;
    private final long webhookRetryDelayMs;
    private final long trackingExpirySeconds;

    // --- Cause filters ---
    private final Set<String> enabledCauses = new HashSet<>();

    // --- Embed colours ---
    private final Map<String, Integer> embedColors = new HashMap<>();

    /**
     * Reads plugin.getConfig() as it currently stands, so after the file changes reloadConfig must
     * run first, as reloadPlugin does.
     */
    public PluginConfig(ZenneZo plugin) {
        FileConfiguration cfg = plugin.getConfig();

        // Surrounding whitespace is stripped, and an absent key yields the empty string.
        this.webhookUrl          = cfg.getString("webhook-url", "").trim();
        this.enabled             = cfg.getBoolean("enabled", true);
        this.logCancelledEvents  = cfg.getBoolean("log-cancelled-events", false);
        this.logToConsole        = cfg.getBoolean("log-to-console", true);
        this.debug               = cfg.getBoolean("debug", false);

        this.includeBlockList    = cfg.getBoolean("include-block-list", true);
        this.maxBlockTypesShown  = cfg.getInt("max-block-types-shown", 15);
        this.nearbyPlayerRadius  = cfg.getDouble("nearby-player-radius", 30.0);

        this.asyncWebhook          = cfg.getBoolean("async-webhook", true);
        // Retry count and delay are taken as written; the defaults are two retries with 1500 ms
        // between them.
        this.webhookRetryCount     = cfg.getInt("webhook-retry-count", 2);
        this.webhookRetryDelayMs   = cfg.getLong("webhook-retry-delay-ms", 1500L);
        this.trackingExpirySeconds = cfg.getLong("tracking-expiry-seconds", 120L);

        // Load enabled causes from config
        ConfigurationSection causesSection = cfg.getConfigurationSection("enabled-causes");
        // When the section exists it is the whole list, so a cause not named there is disabled and
        // a key set to false is left out; with tnt: true and creeper: false only TNT is enabled,
        // so FIREBALL is off too.
        if (causesSection != null) {
            for (String key : causesSection.getKeys(false)) {
                if (causesSection.getBoolean(key, true)) {
                    enabledCauses.add(key.toUpperCase());
                }
            }
        } else {
            // Default: all causes enabled
            enabledCauses.addAll(Set.of("TNT", "CREEPER", "END_CRYSTAL", "FIREBALL",
                    "WITHER_SKULL", "WITHER", "BED", "RESPAWN_ANCHOR", "BLOCK_EXPLOSION", "OTHER"));
        }

        // Load embed colors from config
        ConfigurationSection colorSection = cfg.getConfigurationSection("embed-colors");
        if (colorSection != null) {
            for (String key : colorSection.getKeys(false)) {
                // A non-numeric value falls back to 0xCCCCCC, and keys are stored upper-cased, so
                // a key written as default is stored as DEFAULT.
                embedColors.put(key.toUpperCase(), colorSection.getInt(key, 0xCCCCCC));
            }
        }
    }

    // --- Getters ---

    public String getWebhookUrl()           { return webhookUrl; }
    public boolean isEnabled()              { return enabled; }
    public boolean isLogCancelledEvents()   { return logCancelledEvents; }
    public boolean isLogToConsole()         { return logToConsole; }
    public boolean isDebug()               { return debug; }
    public boolean isIncludeBlockList()    { return includeBlockList; }
    public int getMaxBlockTypesShown()     { return maxBlockTypesShown; }
    public double getNearbyPlayerRadius()  { return nearbyPlayerRadius; }
    public boolean isAsyncWebhook()        { return asyncWebhook; }
    public int getWebhookRetryCount()      { return webhookRetryCount; }
    public long getWebhookRetryDelayMs()   { return webhookRetryDelayMs; }
    public long getTrackingExpirySeconds() { return trackingExpirySeconds; }

    /** Returns true if the given cause key (e.g. "TNT") is enabled for reporting. */
    public boolean isCauseEnabled(String cause) {
        // The argument must be non-null; any cause absent from the set counts as disabled.
        return enabledCauses.contains(cause.toUpperCase());
    }

    /**
     * Returns the configured embed colour for the given cause.
     * Falls back to {@code DEFAULT} colour, then to {@code 0xCCCCCC}.
     */
    public int getEmbedColor(String cause) {
        // Lookup order is the cause's own colour, then the DEFAULT entry, then 0xCCCCCC; with only
        // DEFAULT configured, every cause gets that colour.
        Integer color = embedColors.get(cause.toUpperCase());
        if (color != null) return color;
        return embedColors.getOrDefault("DEFAULT", 0xCCCCCC);
    }
}
