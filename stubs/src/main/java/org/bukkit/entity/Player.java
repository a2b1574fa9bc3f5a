// Stand-in for Bukkit's Player: an online player of the stand-in Server; what they are shown is printed by it.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender
{
    private final Server server;
    private final String name;
    private Inventory openInventory;

    public Player(Server server, String name)
    {
        this.server = server;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void sendMessage(String message)
    {
        server.show(name, message);
    }

    // a line starting with / runs a command, any other is said in chat
    public void chat(String message)
    {
        if (message.startsWith("/"))
        {
            server.dispatch(this, message.substring(1));
        }
        else
        {
            server.chat(this, message);
        }
    }

    /**
     * Null when nothing is open here; Bukkit's getOpenInventory gives an InventoryView instead,
     * the player's own when no other is open.
     */
    public Inventory getOpenInventory()
    {
        return openInventory;
    }

    public void openInventory(Inventory inventory)
    {
        server.checkPrimaryThread("inventory open");
        openInventory = inventory;
        server.show(name, "opens \"" + inventory.getTitle() + "\", " + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++)
        {
            if (inventory.getItem(slot) != null)
            {
                server.show(name, "  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public void closeInventory()
    {
        if (openInventory != null)
        {
            server.show(name, "closes \"" + openInventory.getTitle() + "\"");
            openInventory = null;
        }
    }

    public Spigot spigot()
    {
        return new Spigot();
    }

    public class Spigot
    {
        public void sendMessage(BaseComponent component)
        {
            String click = component.getClickEvent() == null ? "" : "  (click: " + component.getClickEvent().getValue() + ")";
            server.show(name, component.toPlainText() + click);
        }
    }
}
