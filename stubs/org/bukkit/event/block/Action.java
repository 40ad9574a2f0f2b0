// Stand-in for the Bukkit server API: what a player's click did.
package org.bukkit.event.block;

/**
 * The kinds of a player's interaction.
 */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
