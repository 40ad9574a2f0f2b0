// Stand-in for the Bukkit server API: an item.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * An item: its material and how many.
 */
public record ItemStack(Material type, int amount) {
}
