/*
 * Handles clicks in the plugin's chest menus and tells them apart by inventory title. In the
 * groups menu, a button either asks in chat for a group name to create or delete, adding the
 * player to plugin.wname or plugin.delg, or builds and opens an 18-slot editor for the clicked
 * group. In a group or user editor, each button stores the player with the group or user name
 * taken from the title in one of Main's per-player maps, sends a chat prompt and closes the menu.
 * The permission buttons also list current permissions as clickable remove commands. Every click
 * inside these menus is cancelled so items cannot be moved out.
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

public class ItemClick
  implements Listener
{
  /**
   * Shared plugin instance whose public maps and lists carry each player's pending prompt to the
   * code that reads the chat reply.
   */
  Main plugin;

  public ItemClick(Main plugin)
  {
    this.plugin = plugin;
  }

  @EventHandler
  public void invclick(InventoryClickEvent event)
  {
    Player player = (Player)event.getWhoClicked();
    // Exact title match selects the top-level groups menu, so these title strings must stay
    // identical to the ones used when each menu is created.
    if (event.getInventory().getTitle().equals("§c> PermissionsEx GUI (Groups)")) {
      // Clicks on empty slots or on items without a custom name skip all buttons and fall through
      // to the cancel below.
      if ((event.getCurrentItem() != null) && (event.getCurrentItem().getItemMeta() != null) && (event.getCurrentItem().getItemMeta().getDisplayName() != null)) {
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§aCreate New Group")) {
          player.closeInventory();
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the name of the group?");
          // Joining wname marks the player as owing a group name in chat, and closing the menu
          // first lets them type it.
          this.plugin.wname.add(player);
        }
        else if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§cDelete Group")) {
          player.closeInventory();
          player.sendMessage("§8[§cPexGUI§8]§7 What group do you want to delete?");
          this.plugin.delg.add(player);
        }
        else if (event.getCurrentItem().getItemMeta().getDisplayName().contains("§cGroup: §7")) {
          // The editor's title is the clicked item's name, e.g. '§cGroup: §7admin', which the
          // group-editor block below matches and strips back to 'admin'.
          Inventory gui = Bukkit.createInventory(player, 18, event.getCurrentItem().getItemMeta().getDisplayName());
          // Removing the marker leaves the bare group name used for every PermissionsEx lookup in
          // this branch.
          String group = event.getCurrentItem().getItemMeta().getDisplayName().replace("§cGroup: §7", "");
          ItemStack i = new ItemStack(Material.PAPER);
          ItemMeta m = i.getItemMeta();
          m.setDisplayName("§7§lChange Prefix (Click Me)");
          // Ampersand codes become section-sign codes so the lore shows the prefix the way it
          // renders in chat.
          String prefix = PermissionsEx.getPermissionManager().getGroup(group).getPrefix().replace("&", "§");
          // A length of 2 means the prefix is only a colour code such as '§c', which shows nothing
          // by itself, so '*Color*' is appended as a visible sample.
          if (prefix.length() == 2)
          {
            m.setLore(Arrays.asList(new String[] { "§cCurrent Prefix: §7" + prefix + "*Color*" }));
          }
          else
            m.setLore(Arrays.asList(new String[] { "§cCurrent Prefix: §7" + prefix }));
          i.setItemMeta(m);
          // addItem fills the first free slots, so these five buttons land in slots 0 to 4 in the
          // order they are added.
          gui.addItem(new ItemStack[] { i });

          ItemStack is = new ItemStack(Material.EMPTY_MAP);
          ItemMeta im = is.getItemMeta();
          im.setDisplayName("§7§lChange Suffix (Click Me)");
          // The suffix gets the same conversion and bare-colour-code check as the prefix above.
          String suffix = PermissionsEx.getPermissionManager().getGroup(group).getSuffix();
          suffix = suffix.replace("&", "§");
          if (suffix.length() == 2)
          {
            im.setLore(Arrays.asList(new String[] { "§cCurrent Suffix: §7" + suffix + "*Color*" }));
          }
          else
            im.setLore(Arrays.asList(new String[] { "§cCurrent Suffix: §7" + suffix }));
          is.setItemMeta(im);
          gui.addItem(new ItemStack[] { is });

          ItemStack addParent = new ItemStack(Material.ENCHANTED_BOOK);
          ItemMeta addParentMeta = addParent.getItemMeta();
          addParentMeta.setDisplayName("§7§lAdd Parent (Click Me)");
          List<PermissionGroup> parents = PermissionsEx.getPermissionManager().getGroup(group).getParentGroups();
          ArrayList<String> names = new ArrayList<>();
          for (int p = 0; p < parents.size(); p++)
          {
            names.add(parents.get(p).getName());
          }
          // Wrapping the name list in another list prints as e.g. '[[default, mod]]', and
          // stripping all brackets below leaves 'default, mod'.
          String lore = Arrays.asList(new ArrayList[] { names }).toString();
          // An empty parent list shows 'None' rather than an empty string.
          if (names.size() == 0)
          {
            addParentMeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + "None" }));
          }
          else
            addParentMeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + lore.replace("[", "").replace("]", "") }));
          addParent.setItemMeta(addParentMeta);
          gui.addItem(new ItemStack[] { addParent });

          ItemStack removeParent = new ItemStack(Material.BOOK_AND_QUILL);
          ItemMeta removeParentMeta = removeParent.getItemMeta();
          removeParentMeta.setDisplayName("§7§lRemove Parent (Click Me)");
          // Remove Parent shows the same parent list, fetched again and formatted the same way.
          List<PermissionGroup> parents2 = PermissionsEx.getPermissionManager().getGroup(group).getParentGroups();
          ArrayList<String> names2 = new ArrayList<>();
          for (int l = 0; l < parents2.size(); l++)
          {
            names2.add(parents2.get(l).getName());
          }
          String lore2 = Arrays.asList(new ArrayList[] { names2 }).toString();
          if (names2.size() == 0)
          {
            removeParentMeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + "None" }));
          }
          else
            removeParentMeta.setLore(Arrays.asList(new String[] { "§cCurrent Parents: §7" + lore2.replace("[", "").replace("]", "") }));
          removeParent.setItemMeta(removeParentMeta);
          gui.addItem(new ItemStack[] { removeParent });

          ItemStack ia = new ItemStack(Material.WOOL);
          // The durability value only selects the wool variant, and the button is recognised by
          // its display name, not by its material.
          ia.setDurability((short)5);
          ItemMeta im2 = ia.getItemMeta();
          im2.setDisplayName("§7§lEdit Permissions (Click Me)");
          im2.setLore(Arrays.asList(new String[] { "§cCurrent Permissions:§7 Click Me" }));
          ia.setItemMeta(im2);
          gui.addItem(new ItemStack[] { ia });

          ItemStack back = new ItemStack(Material.LAVA_BUCKET);
          ItemMeta backMeta = back.getItemMeta();
          backMeta.setDisplayName("§7Back");
          backMeta.setLore(Arrays.asList(new String[] { "§cMain Menu" }));
          back.setItemMeta(backMeta);
          // Fixed slots put Back at the end of the first row (8) and the two user buttons at the
          // start of the second row (9 and 10).
          gui.setItem(8, back);

          ItemStack au = new ItemStack(Material.RED_MUSHROOM);
          ItemMeta aui = au.getItemMeta();
          aui.setDisplayName("§7§lAdd User (Click Me)");
          aui.setLore(Arrays.asList(new String[] { "§cCurrent Users: §7" + "/pex group " + group }));
          au.setItemMeta(aui);
          gui.setItem(9, au);

          ItemStack ru = new ItemStack(Material.BROWN_MUSHROOM);
          ItemMeta rui = ru.getItemMeta();
          rui.setDisplayName("§7§lRemove User (Click Me)");
          rui.setLore(Arrays.asList(new String[] { "§cCurrent Users: §7" + "/pex group " + group }));
          ru.setItemMeta(rui);
          gui.setItem(10, ru);

          // Opening the editor here replaces the groups menu. The cancel below still applies,
          // because event.getInventory() is the menu that was clicked.
          player.openInventory(gui);
        }
      }

      // Cancelling every click in this menu, including misses, keeps players from taking or moving
      // the menu items.
      event.setCancelled(true);
    }
    if (event.getInventory().getTitle().contains("§cUser: §7")) {
      // For a title like '§cUser: §7name', the text after the marker is the user name every button
      // here acts on.
      String user = event.getInventory().getTitle().replace("§cUser: §7", "");
      if ((event.getCurrentItem() != null) && (event.getCurrentItem().getItemMeta() != null) && (event.getCurrentItem().getItemMeta().getDisplayName() != null)) {
        // These checks are separate ifs, but a display name can equal at most one of the strings,
        // so only one button runs.
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Prefix (Click Me)"))
        {
          // Records which user the pending prefix prompt concerns.
          this.plugin.user_writeprefix.put(player, user);
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the new prefix?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Suffix (Click Me)")) {
          this.plugin.user_writesuffix.put(player, user);
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the new suffix?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lEdit Permissions (Click Me)")) {
          this.plugin.user_writepermission_add.put(player, user);
          // A hundred blank lines push earlier chat out of view so the permission list that
          // follows stands alone.
          for (int a = 100; a > 0; a--)
          {
            player.sendMessage(" ");
          }
          // The user name is read back from the map just filled, so it equals user.
          List<String> perms = PermissionsEx.getPermissionManager().getUser(this.plugin.user_writepermission_add.get(player)).getOwnPermissions(null);
          for (String perm : perms)
          {
            TextComponent toptext = new TextComponent(perm);
            // Clicking the line makes the client run '/pex user <user> remove <perm>' for that
            // single permission.
            toptext.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex user " + this.plugin.user_writepermission_add.get(player) + " remove " + toptext.getText()));
            toptext.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
            player.spigot().sendMessage(toptext);
          }

          player.sendMessage("§8[§cPexGUI§8]§7 Click on a permission to remove it.");
          player.sendMessage("§8[§cPexGUI§8]§7 Write a permission in chat to add it.");
          player.sendMessage("§8[§cPexGUI§8]§7 Write§c done§7 if you are finished.");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7Back"))
        {
          player.closeInventory();
          // Reopens the user list by running the command as the player.
          player.chat("/pexgui users");
        }
      }
      event.setCancelled(true);
    }

    // Group editor opened from the groups menu above. Its title holds '§cGroup: §7' followed by
    // the group name, which the groups menu title does not contain.
    if (event.getInventory().getTitle().contains("§cGroup: §7")) {
      String group = event.getInventory().getTitle().replace("§cGroup: §7", "");
      if ((event.getCurrentItem() != null) && (event.getCurrentItem().getItemMeta() != null) && (event.getCurrentItem().getItemMeta().getDisplayName() != null)) {
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Prefix (Click Me)"))
        {
          this.plugin.cprefix.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the new prefix?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lChange Suffix (Click Me)")) {
          this.plugin.csuffix.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the new suffix?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lAdd Parent (Click Me)")) {
          this.plugin.cparent.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What should be the new parent?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lRemove Parent (Click Me)")) {
          this.plugin.dparent.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What parent do you want to remove?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lEdit Permissions (Click Me)")) {
          for (int a = 100; a > 0; a--)
          {
            player.sendMessage(" ");
          }
          // The group is stored after the blank lines, while the user branch stores it first.
          // Either order works, since both happen before the lookup that reads it back.
          this.plugin.aper.put(player, group);
          List<String> perms = PermissionsEx.getPermissionManager().getGroup(this.plugin.aper.get(player)).getOwnPermissions(null);
          for (String perm : perms)
          {
            TextComponent toptext = new TextComponent(perm);
            // Clicking runs '/pex group <group> remove <perm>' from the player's client.
            toptext.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex group " + this.plugin.aper.get(player) + " remove " + toptext.getText()));
            toptext.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
            player.spigot().sendMessage(toptext);
          }

          player.sendMessage("§8[§cPexGUI§8]§7 Click on a permission to remove it.");
          player.sendMessage("§8[§cPexGUI§8]§7 Write a permission in chat to add it.");
          player.sendMessage("§8[§cPexGUI§8]§7 Write§c done§7 if you are finished.");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lRemove User (Click Me)"))
        {
          // Records which group the pending remove-user prompt concerns.
          this.plugin.ruser.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What user should be removed?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7§lAdd User (Click Me)"))
        {
          // Records which group the pending add-user prompt concerns.
          this.plugin.auser.put(player, group);
          player.sendMessage("§8[§cPexGUI§8]§7 What user should be added?");
          player.closeInventory();
        }
        if (event.getCurrentItem().getItemMeta().getDisplayName().equals("§7Back"))
        {
          player.closeInventory();
          // Returns to the groups menu by running its command as the player.
          player.chat("/pexgui groups");
        }
      }
      // Cancelling every click keeps the editor's buttons in place.
      event.setCancelled(true);
    }
  }
}
