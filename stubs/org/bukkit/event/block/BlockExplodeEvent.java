// Stand-in for the Bukkit server API: a block explodes.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * A block, such as a bed or a respawn anchor, explodes and destroys blocks.
 */
public final class BlockExplodeEvent extends Event {

    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block  = block;
        this.blocks = blocks;
    }

    public Block getBlock()         { return block; }
    public List<Block> blockList()  { return blocks; }
}
