// Stand-in for the Bukkit server API: a command.
package org.bukkit.command;

/**
 * A command that the server runs.
 */
public abstract class Command {
}
