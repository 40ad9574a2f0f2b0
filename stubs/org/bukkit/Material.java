// Stand-in for the Bukkit server API: the block and item kinds this project names, and a few plain blocks.
package org.bukkit;

/**
 * Kinds of blocks.
 */
public enum Material {
    WHITE_BED, ORANGE_BED, MAGENTA_BED, LIGHT_BLUE_BED, YELLOW_BED, LIME_BED,
    PINK_BED, GRAY_BED, LIGHT_GRAY_BED, CYAN_BED, PURPLE_BED, BLUE_BED,
    BROWN_BED, GREEN_BED, RED_BED, BLACK_BED,
    RESPAWN_ANCHOR, AIR, STONE, DIRT, GRASS_BLOCK, SAND, OAK_PLANKS
}
