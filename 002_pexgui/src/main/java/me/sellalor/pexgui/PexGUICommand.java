/*
 * Handles the pexgui command for players. With "groups" it opens a 54-slot chest view listing
 * every PermissionsEx group as a paper item, plus wool buttons for creating and deleting groups.
 * With "users" it closes the player's open inventory, asks in chat which user to administrate and
 * adds the player to the plugin's writeuser collection. Any other single argument, or no argument,
 * prints usage. Non-player senders get a refusal.
 */
package me.sellalor.pexgui;

import java.util.Arrays;
import java.util.List;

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
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PexGUICommand implements CommandExecutor
{
	/**
	 * Held so the users branch can reach the plugin's shared writeuser collection.
	 */
	Main plugin;
	public PexGUICommand(Main m)
	{
		this.plugin = m;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args)
	{
		if(sender instanceof Player)
		{
			Player p = (Player) sender;
			// Only zero or one argument is handled; two or more arguments produce no message at
			// all.
			if(args.length==1)
			{
				// The comparison is case-sensitive, so "Groups" falls through to the usage text.
				if(args[0].equals("groups"))
				{
					Inventory inv = Bukkit.createInventory(p, 54, "§c> PermissionsEx GUI (Groups)");
					PermissionManager manager = PermissionsEx.getPermissionManager();
					List<PermissionGroup> groups = manager.getGroupList();
					for(PermissionGroup group : groups)
					{
						ItemStack paper = new ItemStack(Material.PAPER);
						ItemMeta paperMeta = paper.getItemMeta();
						paperMeta.setDisplayName("§cGroup: "+"§7"+group.getName());
						String[] lore = {"§7> Click Me"};
						List<String> loreAL = Arrays.asList(lore);
						paperMeta.setLore(loreAL);
						paper.setItemMeta(paperMeta);
						// Papers fill the first free slots from 0 upward, and the buttons set
						// afterwards replace whatever lands in slot 45 or 53.
						inv.addItem(paper);
					}
					ItemStack createItem = new ItemStack(Material.WOOL);
					ItemMeta createMeta = createItem.getItemMeta();
					// data value 5: lime wool
					createItem.setDurability((short) 5);
					createMeta.setDisplayName("§aCreate New Group");
					String[] createLore = {"§7> Click Me"};
					List<String> createLoreList = Arrays.asList(createLore);
					createMeta.setLore(createLoreList);
					createItem.setItemMeta(createMeta);
					// In six rows of nine, slot 53 is the bottom-right corner and slot 45 the
					// bottom-left.
					inv.setItem(53, createItem);
					ItemStack deleteItem = new ItemStack(Material.WOOL);
					ItemMeta deleteMeta = deleteItem.getItemMeta();
					// data value 14: red wool
					deleteItem.setDurability((short) 14);
					deleteMeta.setDisplayName("§cDelete Group");
					String[] deleteLore = {"§7> Click Me"};
					List<String> deleteLoreList = Arrays.asList(deleteLore);
					deleteMeta.setLore(deleteLoreList);
					deleteItem.setItemMeta(deleteMeta);
					inv.setItem(45, deleteItem);
					p.openInventory(inv);
				}
				else if(args[0].equals("users"))
				{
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
			if(args.length==0)
			{
				p.sendMessage("§8[§cPexGUI§8]§7 Usage: /pexgui <groups:users>");
				p.sendMessage("§8[§cPexGUI§8]§7 - groups: Administrate Groups");
				p.sendMessage("§8[§cPexGUI§8]§7 - users: Administrate Users");
			}
		}
		else
		{
			sender.sendMessage("§8[§cPexGUI§8]§7 This command can only get executed by a player.");
		}
		// Returning false in every case lets Bukkit also show the usage text registered for the
		// command.
		return false;
	}

}
