package dev.zennezo.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Counts destroyed blocks by type.
 */
public final class BlockSummarizer {

    private BlockSummarizer() {}

    /**
     * Summarise a list of blocks.
     *
     * @param blocks The destroyed blocks.
     * @return Each block's material name and how many of it there are.
     */
    public static Map<String, Integer> summarize(List<Block> blocks) {
        Map<String, Integer> counts = new HashMap<>();
        for (Block block : blocks) {
            counts.merge(block.getType().name(), 1, Integer::sum);
        }
        return counts;
    }
}
