/*
 * Handles /pexgui for players only. "groups" builds a 54-slot chest listing every PermissionsEx
 * group plus create and delete buttons, and ItemClick recognises that chest and those buttons by
 * the exact title and names set here. "users" opens no menu; it adds the player to Main's
 * writeuser list and asks for a user name in chat. Any other single argument, or none, prints
 * usage text.
 */
package me.sellalor.pexgui;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PexGUICommand implements CommandExecutor
{
    /**
     * Gives access to the shared per-player collections on Main.
     */
    Main plugin;
 
    public PexGUICommand(Main instance)
    {
        this.plugin = instance;
    }
 
    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] args)
    {
        if (s instanceof Player)
        {
            Player p = (Player) s;
           
                // With two or more arguments neither this block nor the zero-argument one runs, so
                // nothing is printed.
                if (args.length == 1)
                {
                   
                    if (args[0].equals("groups"))
                    {
                    Inventory gui = Bukkit.createInventory(p, 54, "§c> PermissionsEx GUI (Groups)");
                   
                    // Each group becomes a paper item named "§cGroup: §7<name>" and fills slots
                    // from 0 upward; ItemClick strips that prefix to recover the group name.
                    for (PermissionGroup g : PermissionsEx.getPermissionManager().getGroupList())
                    {
                        ItemStack guitem = new ItemStack(Material.PAPER);
                        ItemMeta guimeta = guitem.getItemMeta();
                        guimeta.setDisplayName("§cGroup: §7" + g.getName());
                        guimeta.setLore(Arrays.asList(new String[] { "§7> Click Me" }));
                        guitem.setItemMeta(guimeta);
                        gui.addItem(new ItemStack[] { guitem });
                    }
		// The buttons go into the bottom-row corners, 45 and 53, via setItem, which replaces
		// whatever addItem put in those slots.
		ItemStack creategroupitem = new ItemStack(Material.WOOL);
		ItemMeta creategroupmeta = creategroupitem.getItemMeta();
		// Durability picks the wool's data variant; the values 5 and 14 give the create and delete
		// buttons different looks.
		creategroupitem.setDurability((short)5);
		creategroupmeta.setDisplayName("§aCreate New Group");
		creategroupmeta.setLore(Arrays.asList(new String[] { "§7> Click Me" }));
		creategroupitem.setItemMeta(creategroupmeta);
		gui.setItem(53, creategroupitem);
		ItemStack deletegroupitem = new ItemStack(Material.WOOL);
		ItemMeta deletegroupmeta = deletegroupitem.getItemMeta();
		deletegroupitem.setDurability((short)14);
		deletegroupmeta.setDisplayName("§cDelete Group");
		deletegroupmeta.setLore(Arrays.asList(new String[] { "§7> Click Me" }));
		deletegroupitem.setItemMeta(deletegroupmeta);
		gui.setItem(45, deletegroupitem);
        p.openInventory(gui);
                    }
                    else
                if (args[0].equals("users"))
                {
                    // The player is added to writeuser and then answers in chat with the user to
                    // edit.
                    p.closeInventory();
                    p.sendMessage("§8[§cPexGUI§8]§7 What user do you want to administrate?");
                    plugin.writeuser.add(p);
  
                }
                else
                {
                    p.sendMessage("§8[§cPexGUI§8]§7 Usage: /pexgui <groups:users>");
                    p.sendMessage("§8[§cPexGUI§8]§7 - groups: Administrate Groups");
                    p.sendMessage("§8[§cPexGUI§8]§7 - users: Administrate Users");
                }
            }
                // A separate if after the one-argument block, so it runs only when there are no
                // arguments.
                if (args.length == 0)
                    {
                        p.sendMessage("§8[§cPexGUI§8]§7 Usage: /pexgui <groups:users>");
                        p.sendMessage("§8[§cPexGUI§8]§7 - groups: Administrate Groups");
                        p.sendMessage("§8[§cPexGUI§8]§7 - users: Administrate Users");
                    }
        }
        else
        {
            // Console and command blocks get this message because the menus need a player.
            s.sendMessage("§8[§cPexGUI§8]§7 This command can only get executed by a player.");
        }
        // Every path returns false; Bukkit treats that as a failed command and may also send the
        // usage text from the plugin's command settings.
        return false;
    }
   
}
