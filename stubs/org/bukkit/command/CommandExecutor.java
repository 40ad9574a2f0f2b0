// Stand-in for the Bukkit server API: what runs a command.
package org.bukkit.command;

/**
 * Runs a command; returns whether it was handled.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
