// Stand-in for the Bukkit server API: the base class of a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in that the {@link Server} creates from plugin.yml, with its logger, data folder and config.yml.
 */
public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server once, before {@link #onEnable}. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server      = server;
        this.description = description;
        this.dataFolder  = dataFolder;
        this.logger      = Logger.getLogger(description.getName());
    }

    public void onEnable()  {}
    public void onDisable() {}

    public Server getServer()                        { return server; }
    public PluginDescriptionFile getDescription()    { return description; }
    public File getDataFolder()                      { return dataFolder; }
    public Logger getLogger()                        { return logger; }
    public PluginCommand getCommand(String name)     { return server.getPluginCommand(name); }

    /** Copies the bundled config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = FileConfiguration.load(new File(dataFolder, "config.yml").toPath());
    }
}
