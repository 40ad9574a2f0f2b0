// Stand-in for the Bukkit server API: a command that a plug-in declares in plugin.yml.
package org.bukkit.command;

import java.util.List;

/**
 * A plug-in's command, run through its executor and completed through its completer.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor)   { this.executor  = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
