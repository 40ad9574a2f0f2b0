// Stand-in for the Bukkit server API: who runs a command.
package org.bukkit.command;

/**
 * Whoever runs a command and is told its answers.
 */
@FunctionalInterface
public interface CommandSender {

    void sendMessage(String message);
}
