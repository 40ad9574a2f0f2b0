// Stand-in for the Bukkit server API: what completes a command.
package org.bukkit.command;

import java.util.List;

/**
 * Offers completions for the last argument of a command.
 */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
