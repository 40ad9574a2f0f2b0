/*
 * Runs the plugin's command: a single "reload" argument in any case reloads the plugin and
 * confirms, and anything else replies with a usage line built from the label actually typed.
 */
package dev.zennezo.commands;

import dev.zennezo.ZenneZo;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles {@code /zennezo reload} and its tab completion.
 */
public final class ZenneZoCommand implements CommandExecutor, TabCompleter {

    private static final String RELOAD = "reload";

    private final ZenneZo plugin;

    public ZenneZoCommand(ZenneZo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase(RELOAD)) {
            plugin.reloadPlugin();
            sender.sendMessage("ZenneZo configuration reloaded.");
        } else {
            sender.sendMessage("Usage: /" + label + " " + RELOAD);
        }
        // Returns true even when only the usage line was sent.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Lower-casing the typed word means "RE" or an empty first word both complete to reload.
        if (args.length == 1 && RELOAD.startsWith(args[0].toLowerCase())) {
            return List.of(RELOAD);
        }
        return List.of();
    }
}
