// Stand-in for the Bukkit server API: the entity kinds this project names.
package org.bukkit.entity;

/**
 * Kinds of entities.
 */
public enum EntityType {
    PLAYER, TNT, CREEPER, END_CRYSTAL, FIREBALL, SMALL_FIREBALL, WITHER_SKULL, WITHER, ARROW
}
