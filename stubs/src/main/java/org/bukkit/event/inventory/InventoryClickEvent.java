// Stand-in for Bukkit's InventoryClickEvent: a player clicks a slot of the inventory they have open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Has no slot number or click type here, unlike Bukkit's event, which also gives getSlot and
 * getClick.
 */
public class InventoryClickEvent
{
    private final Player whoClicked;
    private final Inventory inventory;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, ItemStack currentItem)
    {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.currentItem = currentItem;
    }

    public Player getWhoClicked()
    {
        return whoClicked;
    }

    public Inventory getInventory()
    {
        return inventory;
    }

    public ItemStack getCurrentItem()
    {
        return currentItem;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
}
