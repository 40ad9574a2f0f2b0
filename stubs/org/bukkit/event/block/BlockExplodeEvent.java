// Stand-in for the Bukkit server API: a block explodes.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Event;

/**
 * A block, such as a bed or a respawn anchor, explodes and destroys blocks. The block
 * is already air when this fires; its state from before is kept.
 */
public final class BlockExplodeEvent extends Event {

    private final Block block;
    private final BlockState state;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, BlockState state, List<Block> blocks) {
        this.block  = block;
        this.state  = state;
        this.blocks = blocks;
    }

    public Block getBlock()                   { return block; }
    public BlockState getExplodedBlockState() { return state; }
    public List<Block> blockList()            { return blocks; }
}
