/*
 * Plugin entry point that builds the config snapshot, the tracking manager and the webhook client
 * on enable, hands the same tracker and client to both event listeners, and wires the zennezo
 * command. A reload swaps in a fresh PluginConfig but keeps the tracker and client objects, asking
 * each to reload itself, so references held by the listeners stay valid. Other components reach
 * shared state through the static instance or the getters, and debug output is gated by whichever
 * config is current.
 */
package dev.zennezo;

import dev.zennezo.commands.ZenneZoCommand;
import dev.zennezo.listeners.AttributionListener;
import dev.zennezo.listeners.ExplosionListener;
import dev.zennezo.tracking.TrackingManager;
import dev.zennezo.webhook.WebhookClient;

import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for ZenneZo.
 *
 * <p>Reports in-game explosions to a Discord webhook, including the
 * responsible player whenever the plugin can determine it.</p>
 */
public final class ZenneZo extends JavaPlugin {

    private static ZenneZo instance;

    private PluginConfig pluginConfig;
    private TrackingManager trackingManager;
    private WebhookClient webhookClient;

    // -------------------------------------------------------------------------
    // Static accessor
    // -------------------------------------------------------------------------

    public static ZenneZo getInstance() {
        return instance;
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onEnable() {
        // Set before anything else so getInstance() is non-null for the rest of startup.
        instance = this;

        // Copies the bundled config.yml to disk only when no file is there yet, before
        // PluginConfig reads it.
        saveDefaultConfig();
        pluginConfig    = new PluginConfig(this);
        trackingManager = new TrackingManager(this);
        webhookClient   = new WebhookClient(this);

        PluginManager pm = getServer().getPluginManager();

        pm.registerEvents(new AttributionListener(this, trackingManager), this);
        pm.registerEvents(new ExplosionListener(this, trackingManager, webhookClient), this);

        // Register command via plugin.yml-defined PluginCommand object
        PluginCommand cmd = getCommand("zennezo");
        // getCommand returns null when plugin.yml declares no such command; startup then continues
        // with the command unbound.
        if (cmd != null) {
            ZenneZoCommand handler = new ZenneZoCommand(this);
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        } else {
            getLogger().severe("Could not find 'zennezo' command in plugin.yml! Commands will not work.");
        }

        getLogger().info("ZenneZo v" + getDescription().getVersion() + " enabled. Developed by Alex Morgan.");

        if (pluginConfig.getWebhookUrl().isBlank()) {
            getLogger().warning("No webhook-url configured – Discord reporting is DISABLED.");
        }
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that failed before these objects were constructed.
        if (webhookClient != null)    webhookClient.shutdown();
        if (trackingManager != null)  trackingManager.shutdown();
        getLogger().info("ZenneZo disabled.");
    }

    // -------------------------------------------------------------------------
    // Reload
    // -------------------------------------------------------------------------

    /**
     * Reloads the configuration from disk and reinitialises components.
     */
    public void reloadPlugin() {
        reloadConfig();
        // Listeners call getPluginConfig() on every event, so replacing this field is enough for
        // them to see the new settings from the next event on.
        pluginConfig = new PluginConfig(this);
        webhookClient.reload();
        trackingManager.reload();
        getLogger().info("ZenneZo configuration reloaded.");
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public PluginConfig getPluginConfig()      { return pluginConfig; }
    public TrackingManager getTrackingManager() { return trackingManager; }
    public WebhookClient getWebhookClient()    { return webhookClient; }

    // -------------------------------------------------------------------------
    // Debug helper
    // -------------------------------------------------------------------------

    public void debug(String message) {
        // The null check lets debug be called before onEnable has built the config; until then
        // nothing is logged.
        if (pluginConfig != null && pluginConfig.isDebug()) {
            getLogger().log(Level.INFO, "[DEBUG] " + message);
        }
    }
}
