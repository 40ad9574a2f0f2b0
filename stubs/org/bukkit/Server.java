// Stand-in for the Bukkit server API: the host that loads a plug-in; not a Minecraft server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server in a folder: it enables the plug-in that plugin.yml on the classpath names, fires
 * events to it, runs its console commands and scheduled tasks, and holds the worlds.
 * It has no physics and no ticks of its own: the caller fires events and advances ticks.
 */
public final class Server {

    private final File folder;
    private final PluginManager pluginManager         = new PluginManager();
    private final BukkitScheduler scheduler           = new BukkitScheduler();
    private final List<World> worlds                  = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(File folder) {
        this.folder = folder;
    }

    public PluginManager getPluginManager()  { return pluginManager; }
    public BukkitScheduler getScheduler()    { return scheduler; }
    public CommandSender getConsoleSender()  { return System.out::println; }

    public World createWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        worlds.add(world);
        return world;
    }

    /** The player with this id, online in one of the worlds or not. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return () -> worlds.stream().flatMap(w -> w.getEntities().stream())
                .filter(e -> e instanceof Player && e.getUniqueId().equals(uuid))
                .map(Player.class::cast).findFirst().orElse(null);
    }

    // -------------------------------------------------------------------------
    // Plug-in
    // -------------------------------------------------------------------------

    /** Loads the plug-in that plugin.yml declares, gives it its data folder plugins/NAME/, and enables it. */
    public JavaPlugin enablePlugin() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
    }

    // -------------------------------------------------------------------------
    // Commands
    // -------------------------------------------------------------------------

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs a command line such as {@code zennezo reload}; false when no such command exists. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
