// Stand-in for the Bukkit server API: a block's state at one moment.
package org.bukkit.block;

import org.bukkit.Material;

/**
 * A copy of a block's material, kept when the block itself changes.
 */
public final class BlockState {

    private final Material type;

    public BlockState(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
}
