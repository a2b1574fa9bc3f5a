// Stand-in for Bukkit's Inventory: a titled chest menu of numbered slots.
package org.bukkit.inventory;

public class Inventory
{
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title)
    {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public int getSize()
    {
        return items.length;
    }

    public ItemStack getItem(int slot)
    {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item)
    {
        items[slot] = item;
    }

    // puts each item into the first empty slot; what finds no room is left out
    public void addItem(ItemStack... add)
    {
        // Bukkit instead returns the leftovers and stacks alike items.
        for (ItemStack item : add)
        {
            for (int slot = 0; slot < items.length; slot++)
            {
                if (items[slot] == null)
                {
                    items[slot] = item;
                    break;
                }
            }
        }
    }
}
