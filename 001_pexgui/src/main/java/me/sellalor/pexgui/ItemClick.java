/*
 * Handles clicks in the plugin's chest menus, telling the menus apart only by inventory title and
 * each item apart only by its display name. A click in the group list either opens an 18-slot
 * editor for the chosen group, or closes the menu and adds the player to a list on Main before
 * asking a question in chat. Clicks in the user and group editors store the target name in one of
 * Main's per-player maps, close the menu and prompt for a chat reply. The three title checks are
 * separate ifs rather than else-ifs. Every click inside these menus is cancelled so items stay
 * put.
 */
package me.sellalor.pexgui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class ItemClick implements Listener
{
    /**
     * The Main instance whose public maps and lists hold each player's pending action, shared with
     * the other registered handlers.
     */
    Main plugin;
   
    public ItemClick(Main instance)
    {
	plugin = instance;
    }
   
   
    @EventHandler
    public void invclick(InventoryClickEvent e)
    {
	// Bukkit reports the clicker as a HumanEntity; the cast assumes it is a Player.
	Player p = (Player)e.getWhoClicked();
	// Exact match on the title that PexGUICommand gives the group list for "/pexgui groups".
	if (e.getInventory().getTitle().equals("§c> PermissionsEx GUI (Groups)"))
	{
	    // Clicks on empty slots, or on items with no meta or no custom name, skip every branch and
	    // are only cancelled.
	    if (e.getCurrentItem() != null && e.getCurrentItem().getItemMeta() != null && e.getCurrentItem().getItemMeta().getDisplayName() != null)
	    {
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§aCreate New Group")))
	    {
		p.closeInventory();
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the name of the group?");
		    // The player waits in wname until they type a group name in chat; the menu is closed
		    // first so chat is usable.
		    plugin.wname.add(p);

	    }
	    else if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§cDelete Group")))
	    {
		p.closeInventory();
		p.sendMessage("§8[§cPexGUI§8]§7 What group do you want to delete?");
		plugin.delg.add(p);
  
	    }
	    else if (e.getCurrentItem().getItemMeta().getDisplayName().contains("§cGroup: §7"))
	    {
		// The editor's title reuses the clicked item's name, "§cGroup: §7<name>", which is what
		// the third block below matches on later clicks and strips to recover the group name.
		Inventory gui = Bukkit.createInventory(p, 18, e.getCurrentItem().getItemMeta().getDisplayName());
		    // Stripping the marker leaves the bare name, e.g. "§cGroup: §7admin" becomes "admin".
		    String group = e.getCurrentItem().getItemMeta().getDisplayName().replace("§cGroup: §7", "");
		ItemStack prefixitem = new ItemStack(Material.PAPER);
		ItemMeta prefixitemmeta = prefixitem.getItemMeta();
		prefixitemmeta.setDisplayName("§7§lChange Prefix (Click Me)");
		// Stored '&' colour codes are turned into '§' so they render in lore. A converted prefix
		// of exactly two characters, e.g. "&c" becoming "§c", is a bare colour code that shows
		// nothing, so "*Color*" is appended to display it in that colour.
		String prefix =  PermissionsEx.getPermissionManager().getGroup(group).getPrefix().replace("&", "§");
		if (prefix.length() == 2)
		{
		    prefixitemmeta.setLore(Arrays.asList(new String[] { "§cCurrent Prefix: §7" + prefix + "*Color*" }));
		}
		else
		{
		    prefixitemmeta.setLore(Arrays.asList(new String[] { "§cCurrent Prefix: §7" + prefix }));
		}
		prefixitem.setItemMeta(prefixitemmeta);
		// addItem fills the first free slot, so prefix, suffix, add parent, remove parent and
		// permissions land in slots 0 to 4 in the order they are added.
		gui.addItem(new ItemStack[] { prefixitem });
		ItemStack suffixitem = new ItemStack(Material.EMPTY_MAP);
		ItemMeta suffixitemmeta = suffixitem.getItemMeta();
		suffixitemmeta.setDisplayName("§7§lChange Suffix (Click Me)");
		String suffix =  PermissionsEx.getPermissionManager().getGroup(group).getSuffix().replace("&", "§");
		if (suffix.length() == 2)
		{
		    suffixitemmeta.setLore(Arrays.asList(new String[] { "§cCurrent Suffix: §7" + suffix + "*Color*" }));
		}
		else
		{
		    suffixitemmeta.setLore(Arrays.asList(new String[] { "§cCurrent Suffix: §7" + suffix }));
		}
		suffixitem.setItemMeta(suffixitemmeta);
		gui.addItem(new ItemStack[] { suffixitem });
		ItemStack addparent = new ItemStack(Material.ENCHANTED_BOOK);
		ItemMeta addparentmeta = addparent.getItemMeta();
		addparentmeta.setDisplayName("§7§lAdd Parent (Click Me)");
		// Parent groups are reduced to their names for the lore text.
		List <PermissionGroup> parents =  PermissionsEx.getPermissionManager().getGroup(group).getParentGroups();
		    ArrayList<String> names = new ArrayList<String>();

		for (int i = 0; i < parents.size(); i ++)
		{
		    names.add(parents.get(i).getName());
		}
		// Wrapping the list in another list and calling toString gives "[[a, b]]"; stripping every
		// bracket below turns that into "a, b".
		String lore = Arrays.asList(new ArrayList[] {names }).toString();
		// An empty parent list would leave nothing after the brackets are stripped, so "None" is
		// shown instead.
		if (names.size() == 0)
		{
		    addparentmeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7None"}));
		}
		else
		{
		    addparentmeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + lore.replace("[", "").replace("]", "")}));
		}
		addparent.setItemMeta(addparentmeta);
		gui.addItem(new ItemStack[] { addparent });
		ItemStack removeparent = new ItemStack(Material.BOOK_AND_QUILL);
		ItemMeta removeparentmeta = removeparent.getItemMeta();
		removeparentmeta.setDisplayName("§7§lRemove Parent (Click Me)");
		// The same lookup is repeated so the remove button shows the same parent list as the add
		// button.
		List <PermissionGroup> parents2 =  PermissionsEx.getPermissionManager().getGroup(group).getParentGroups();
		    ArrayList<String> names2 = new ArrayList<String>();

		for (int i = 0; i < parents2.size(); i ++)
		{
		    names2.add(parents2.get(i).getName());
		}
		String lore2 = Arrays.asList(new ArrayList[] {names2 }).toString();
		if (names2.size() == 0)
		{
		    removeparentmeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7None"}));
		}
		else
		{
		    removeparentmeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + lore2.replace("[", "").replace("]", "")}));
		}
		removeparent.setItemMeta(removeparentmeta);
		gui.addItem(new ItemStack[] { removeparent });
		ItemStack addper = new ItemStack(Material.WOOL);
		// Durability selects the wool's data variant on this legacy item API.
		addper.setDurability((short)5);
		ItemMeta addpermeta = addper.getItemMeta();
		addpermeta.setDisplayName("§7§lEdit Permissions (Click Me)");
		addpermeta.setLore(Arrays.asList(new String[] { "§cCurrent Permissions:§7 Click Me" }));
		addper.setItemMeta(addpermeta);
		gui.addItem(new ItemStack[] { addper });
		ItemStack back = new ItemStack(Material.LAVA_BUCKET);
		ItemMeta backmeta = back.getItemMeta();
		backmeta.setDisplayName("§7Back");
		backmeta.setLore(Arrays.asList(new String[] { "§cMain Menu" }));
		back.setItemMeta(backmeta);
		// setItem places at a fixed index and overwrites rather than shifting: Back takes the last
		// slot of the first row, and the two user buttons start the second row of the 18 slots.
		gui.setItem(8, back);
		ItemStack adduser = new ItemStack(Material.RED_MUSHROOM);
		ItemMeta addusermeta = adduser.getItemMeta();
		addusermeta.setDisplayName("§7§lAdd User (Click Me)");
		// Users are not listed here; the lore points to the pex command that lists a group's
		// members.
		addusermeta.setLore(Arrays.asList(new String[] { "§cCurrent Users: §7/pex group " + group}));
		adduser.setItemMeta(addusermeta);
		gui.setItem(9, adduser);
		ItemStack removeuser = new ItemStack(Material.BROWN_MUSHROOM);
		ItemMeta removeusermeta = removeuser.getItemMeta();
		removeusermeta.setDisplayName("§7§lRemove User (Click Me)");
		removeusermeta.setLore(Arrays.asList(new String[] { "§cCurrent Users: §7/pex group " + group}));
		removeuser.setItemMeta(removeusermeta);
		gui.setItem(10, removeuser);
		p.openInventory(gui);
	    }
	    }
	    // Runs for every click in the group list, including clicks that matched nothing.
	    e.setCancelled(true);
	}
	// Titles holding the user marker belong to a per-user editor; removing the marker leaves the
	// user name.
	if (e.getInventory().getTitle().contains("§cUser: §7"))
	{
	    String user = e.getInventory().getTitle().replace("§cUser: §7", "");
	    if (e.getCurrentItem() != null && e.getCurrentItem().getItemMeta() != null && e.getCurrentItem().getItemMeta().getDisplayName() != null)
	    {
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Prefix (Click Me)")))
	    {
		// Keyed by player, so put replaces any earlier pending target for the same player.
		plugin.user_writeprefix.put(p, user);
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the new prefix?");
		p.closeInventory();
  
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Suffix (Click Me)")))
	    {
		plugin.user_writesuffix.put(p, user);
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the new suffix?");
		p.closeInventory();
  
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lEdit Permissions (Click Me)")))
	    {
		// The target is stored before the listing because the loop below reads it back from the
		// map.
		plugin.user_writepermission_add.put(p, user);
		// A hundred blank lines push earlier chat out of view so only the permission list is
		// visible.
		for (int i = 100; i > 0; i--)
		{
		    p.sendMessage(" ");
		}
		// Each of the user's own permissions, fetched with a null world argument, becomes a
		// clickable line that runs "/pex user <name> remove <permission>" as the player.
		for (String s : PermissionsEx.getPermissionManager().getUser(plugin.user_writepermission_add.get(p)).getOwnPermissions(null))
		{
		    TextComponent m = new TextComponent(s);
		    m.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex user " + plugin.user_writepermission_add.get(p) + " remove " + m.getText()));
		    m.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
		    p.spigot().sendMessage(m);
		}
		p.sendMessage("§8[§cPexGUI§8]§7 Click on a permission to remove it.");
		p.sendMessage("§8[§cPexGUI§8]§7 Write a permission in chat to add it.");
		p.sendMessage("§8[§cPexGUI§8]§7 Write§c done§7 if you are finished.");
		p.closeInventory();
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7Back")))
	    {
		// Re-running "/pexgui users" through the player's chat goes back through PexGUICommand,
		// which prompts in chat for a user name again rather than reopening a menu.
		p.closeInventory();
		p.chat("/pexgui users");
	    }
	    }
	    e.setCancelled(true);
	}
	// Matches the group editor opened above, whose title holds the group marker; the group list's
	// own title does not contain it.
	if (e.getInventory().getTitle().contains("§cGroup: §7"))
	{
	    String group = e.getInventory().getTitle().replace("§cGroup: §7", "");
	    if (e.getCurrentItem() != null && e.getCurrentItem().getItemMeta() != null && e.getCurrentItem().getItemMeta().getDisplayName() != null)
	    {
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Prefix (Click Me)")))
	    {
		plugin.cprefix.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the new prefix?");
		p.closeInventory();
  
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Suffix (Click Me)")))
	    {
		plugin.csuffix.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the new suffix?");
		p.closeInventory();
  
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lAdd Parent (Click Me)")))
	    {
		plugin.cparent.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What should be the new parent?");
		p.closeInventory();
  
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lRemove Parent (Click Me)")))
	    {
		plugin.dparent.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What parent do you want to remove?");
		p.closeInventory();
  
	    }
	    // Same flow as the user permission editor, but the lines run group commands and the target
	    // goes into aper.
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lEdit Permissions (Click Me)")))
	    {
		for (int i = 100; i > 0; i--)
		{
		    p.sendMessage(" ");
		}
		plugin.aper.put(p, group);
		for (String s : PermissionsEx.getPermissionManager().getGroup(plugin.aper.get(p)).getOwnPermissions(null))
		{
		    TextComponent m = new TextComponent(s);
		    m.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex group " + plugin.aper.get(p) + " remove " + m.getText()));
		    m.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
		    p.spigot().sendMessage(m);
		}
		p.sendMessage("§8[§cPexGUI§8]§7 Click on a permission to remove it.");
		p.sendMessage("§8[§cPexGUI§8]§7 Write a permission in chat to add it.");
		p.sendMessage("§8[§cPexGUI§8]§7 Write§c done§7 if you are finished.");
		p.closeInventory();
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lRemove User (Click Me)")))
	    {
		plugin.ruser.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What user should be removed?");
		p.closeInventory();
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lAdd User (Click Me)")))
	    {
		plugin.auser.put(p, group);
		p.sendMessage("§8[§cPexGUI§8]§7 What user should be added?");
		p.closeInventory();
	    }
	    if ((e.getCurrentItem().getItemMeta().getDisplayName().equals("§7Back")))
	    {
		// Re-running "/pexgui groups" rebuilds the group list from current PermissionsEx data.
		p.closeInventory();
		p.chat("/pexgui groups");
	    }
	    }
	   e.setCancelled(true);
	}
    }
}
