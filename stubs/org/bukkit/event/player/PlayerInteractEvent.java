// Stand-in for the Bukkit server API: a player clicks.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks, with an item in hand or none, on a block or none.
 */
public final class PlayerInteractEvent extends Event {

    /**
     * Unlike Bukkit, no block face, hand or cancellation here.
     */
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock) {
        this.player       = player;
        this.action       = action;
        this.item         = item;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer()       { return player; }
    public Action getAction()       { return action; }
    public ItemStack getItem()      { return item; }
    public Block getClickedBlock()  { return clickedBlock; }
}
