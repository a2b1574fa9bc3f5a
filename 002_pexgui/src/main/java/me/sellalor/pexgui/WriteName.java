/*
 * Turns a player's next chat line into the answer for a PermissionsEx edit that the player has
 * pending in the plugin's per-player maps and sets, and cancels that line so it is not broadcast.
 * Elsewhere the player is put into a state, such as a group to re-prefix, a user to add or a
 * permission mode. This handler reads that state by player, applies the change through
 * PermissionsEx, reports it and usually clears the state. Chat arrives off the main thread, so the
 * handler first runs itself again on the main thread and waits. Group creation is a three-message
 * chain through wname, wprefix and wsuffix.
 */
package me.sellalor.pexgui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Keeps no state of its own. Every pending answer lives in the shared plugin instance, so the code
 * that starts a prompt and this listener see the same maps and sets.
 */
public class WriteName implements Listener {

    Main plugin;

    /**
     * Stores the plugin whose maps hold each player's pending prompt.
     */
    public WriteName(Main main) {
        plugin = main;
    }

    /**
     * Each pending state is checked with its own if, not an else chain. A player in several states
     * at once has all of them answered by one message, and each takes the same text.
     */
    @EventHandler
    public void chat(AsyncPlayerChatEvent e) throws InterruptedException, ExecutionException {
        // menus and permissions may only be changed on the server's main thread: the chat line is answered there
        if (!Bukkit.isPrimaryThread()) {
            // callSyncMethod queues the lambda for the main thread, and get() blocks this async
            // chat thread until the lambda has run. The lambda calls chat again, where
            // isPrimaryThread is true, so the body below runs once. Because the chat event waits
            // on this call, the setCancelled calls made on the main thread still take effect
            // before the message is sent.
            Bukkit.getScheduler().callSyncMethod(plugin, () -> {
                chat(e);
                return null;
            }).get();
            // Returns so the async pass does not also run the body.
            return;
        }
        Player p = e.getPlayer();

        // cprefix maps the player to a group. Spaces are removed, so "&c [Admin]" becomes
        // "&c[Admin]". Only the echo turns & into § so the color shows; the stored prefix keeps &.
        if (plugin.cprefix.containsKey(p)) {
            plugin.newprefix.put(p, e.getMessage().replace(" ", ""));
            p.sendMessage("§8[§cPexGUI§8]§7  Set the Group Prefix to: §7" + plugin.newprefix.get(p).replace("&", "§"));
            PermissionsEx.getPermissionManager().getGroup(plugin.cprefix.get(p)).setPrefix(plugin.newprefix.get(p), null);
            plugin.cprefix.remove(p);
            e.setCancelled(true);
        }


        //CHANGE USER STUFF ##################################################################
        if (plugin.writeuser.contains(p)) {
            // The typed user name is stored in aduser with spaces removed, so the menu opened
            // below can find which user it edits.
            plugin.aduser.put(p, e.getMessage().replace(" ", ""));
            p.sendMessage("§8[§cPexGUI§8]§7  You chose the User: §7" + plugin.aduser.get(p));

            // A single 9-slot row whose title carries the user name.
            Inventory inv = Bukkit.createInventory(p, 9, "§cUser: §7" + plugin.aduser.get(p));


            ItemStack prefix = new ItemStack(Material.PAPER);
            ItemMeta prefixM = prefix.getItemMeta();
            prefixM.setDisplayName("§7§lChange Prefix (Click Me)");
            PermissionUser user = PermissionsEx.getUser(plugin.aduser.get(p));
            String str = user.getPrefix().replace("&", "§");
            // A two-character prefix such as "&c", which becomes "§c", is only a color code and
            // shows no text. For that case the lore adds *Color* so the line does not look empty.
            if (str.length() == 2) {
                prefixM.setLore(Arrays.asList("§cCurrent Prefix: §7" + str + "*Color*"));
            } else {
                prefixM.setLore(Arrays.asList("§cCurrent Prefix: §7" + str));
            }
            prefix.setItemMeta(prefixM);
            // addItem fills the first free slot. In this new inventory that puts prefix in slot 0,
            // suffix in slot 1 and permissions in slot 2.
            inv.addItem(prefix);

            ItemStack suffix = new ItemStack(Material.EMPTY_MAP);
            ItemMeta suffixM = suffix.getItemMeta();
            suffixM.setDisplayName("§7§lChange Suffix (Click Me)");
            String str1 = user.getSuffix().replace("&", "§");
            if (str1.length() == 2) {
                suffixM.setLore(Arrays.asList("§cCurrent Suffix: §7" + str1 + "*Color*"));
            } else {
                suffixM.setLore(Arrays.asList("§cCurrent Suffix: §7" + str1));
            }
            suffix.setItemMeta(suffixM);
            inv.addItem(suffix);

            ItemStack perms = new ItemStack(Material.WOOL);
            perms.setDurability((short) 5);
            ItemMeta permsM = perms.getItemMeta();
            permsM.setDisplayName("§7§lEdit Permissions (Click Me)");
            permsM.setLore(Arrays.asList("§cCurrent Permissions:§7 Click Me"));
            perms.setItemMeta(permsM);
            inv.addItem(perms);

            ItemStack back = new ItemStack(Material.LAVA_BUCKET);
            ItemMeta backM = back.getItemMeta();
            backM.setDisplayName("§7Back");
            backM.setLore(Arrays.asList("§cMain Menu"));
            back.setItemMeta(backM);
            // setItem puts Back in slot 8, the last slot of the 9-slot row, apart from the three
            // added items.
            inv.setItem(8, back);

            p.openInventory(inv);
            // Cleared only after the menu opens, so the player's next chat line is treated as
            // normal chat.
            plugin.writeuser.remove(p);


            e.setCancelled(true);
        }
        //ADD PARENT ##################################################################
        if (plugin.cparent.containsKey(p)) {
            // The typed group name has its spaces removed before it is used as the new parent.
            plugin.newparent.put(p, e.getMessage().replace(" ", ""));
            e.setCancelled(true);
            p.sendMessage("§8[§cPexGUI§8]§7  Added group parent: §7" + plugin.newparent.get(p).replace("&", "§"));

            List<PermissionGroup> ps = new ArrayList<>();

            // The current parents are copied into a new list and the new one is appended, because
            // setParents replaces the whole list. Passing only the new group would drop the
            // existing parents.
            ps.addAll(PermissionsEx.getPermissionManager().getGroup(plugin.cparent.get(p)).getParentGroups());

            ps.add(PermissionsEx.getPermissionManager().getGroup(plugin.newparent.get(p)));

            PermissionsEx.getPermissionManager().getGroup(plugin.cparent.get(p)).setParents(ps, null);
            plugin.cparent.remove(p);
        }
        //ADD PERMISSIONS ##################################################################
        if (plugin.aper.containsKey(p)) {
            // Cancelled before the check, so neither "done" nor a permission node appears in
            // public chat.
            e.setCancelled(true);
            // Only the exact, case-sensitive text "done" ends the mode. Any other line, "Done"
            // included, is added as a permission, and the mode stays on for the next line.
            if (e.getMessage().equals("done")) {
                plugin.aper.remove(p);
                p.sendMessage("§8[§cPexGUI§8]§7  You exited the permissions edit mode.");
            } else {
                PermissionsEx.getPermissionManager().getGroup(plugin.aper.get(p)).addPermission(e.getMessage());
                List<String> permlist = PermissionsEx.getPermissionManager().getGroup(plugin.aper.get(p)).getPermissions(null);
                // A hundred blank lines push the earlier chat out of view, so the refreshed
                // permission list appears alone.
                for (int i = 100; i > 0; i--) {
                    p.sendMessage(" ");
                }
                for (String permission : permlist) {
                    TextComponent per = new TextComponent(permission);
                    // Clicking a listed permission runs the pex command that removes it from the
                    // group named in aper, so the list serves as the remove control.
                    per.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex group " + plugin.aper.get(p) + " remove " + per.getText()));
                    per.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
                    p.spigot().sendMessage(per);
                }

                p.sendMessage("§8[§cPexGUI§8]§7  Added Permission: §7" + e.getMessage());

                p.sendMessage("");
                p.sendMessage("§8[§cPexGUI§8]§7  Click on a permission to remove it.");
                p.sendMessage("§8[§cPexGUI§8]§7  Write a permission in chat to add it.");
                p.sendMessage("§8[§cPexGUI§8]§7  Write§c done§7 if you are finished.");

            }

        }
        // ruser maps the player to a group, and the typed text is the user taken out of that
        // group. Unlike group names, the text keeps its spaces.
        if (plugin.ruser.containsKey(p)) {
            plugin.olduser.put(p, e.getMessage());
            p.sendMessage("§8[§cPexGUI§8]§7  Removed User: §7" + plugin.olduser.get(p));
            e.setCancelled(true);
            PermissionsEx.getPermissionManager().getUser(plugin.olduser.get(p)).removeGroup(plugin.ruser.get(p));
            plugin.ruser.remove(p);
        }
        // Same loop as the group permission mode, but on the user named in the map. Its click
        // commands use "/pex user".
        if (plugin.user_writepermission_add.containsKey(p)) {
            e.setCancelled(true);
            if (!e.getMessage().equals("done")) {
                PermissionsEx.getPermissionManager().getUser(plugin.user_writepermission_add.get(p)).addPermission(e.getMessage());
                List<String> permlist = PermissionsEx.getPermissionManager().getUser(plugin.user_writepermission_add.get(p)).getPermissions(null);
                for (int i = 100; i > 0; i--) {
                    p.sendMessage(" ");
                }
                for (String permission : permlist) {
                    TextComponent per = new TextComponent(permission);
                    per.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pex user " + plugin.user_writepermission_add.get(p) + " remove " + per.getText()));
                    per.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cClick me to remove").create()));
                    p.spigot().sendMessage(per);
                }


                p.sendMessage("§8[§cPexGUI§8]§7  Added Permission: §7" + e.getMessage());

                p.sendMessage("");
                p.sendMessage("§8[§cPexGUI§8]§7  Click on a permission to remove it.");
                p.sendMessage("§8[§cPexGUI§8]§7  Write a permission in chat to add it.");
                p.sendMessage("§8[§cPexGUI§8]§7  Write§c done§7 if you are finished.");

            } else {
                plugin.user_writepermission_add.remove(p);
                p.sendMessage("§8[§cPexGUI§8]§7  You exited the permissions edit mode.");

            }

        }
        // A user prefix is stored exactly as typed, spaces included. The two-character check adds
        // *Color* only to the echo.
        if (plugin.user_writeprefix.containsKey(p)) {
            plugin.user_newprefix.put(p, e.getMessage());

            if (plugin.user_newprefix.get(p).length() == 2) {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the prefix to: §7" + plugin.user_newprefix.get(p).replace("&", "§") + "*Color*");
            } else {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the prefix to: §7" + plugin.user_newprefix.get(p).replace("&", "§"));
            }

            e.setCancelled(true);
            PermissionUser user = PermissionsEx.getUser(plugin.user_writeprefix.get(p));
            user.setPrefix(plugin.user_newprefix.get(p), null);
            plugin.user_writeprefix.remove(p);
        }
        // Mirrors the user prefix step for the suffix, with the same *Color* rule and the same
        // storage as typed.
        if (plugin.user_writesuffix.containsKey(p)) {
            plugin.user_newsuffix.put(p, e.getMessage());
            if (plugin.user_newsuffix.get(p).length() == 2) {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the suffix to: §7" + plugin.user_newsuffix.get(p).replace("&", "§") + "*Color*");
            } else {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the suffix to: §7" + plugin.user_newsuffix.get(p).replace("&", "§"));
            }
            e.setCancelled(true);
            PermissionUser user = PermissionsEx.getUser(plugin.user_writesuffix.get(p));
            user.setSuffix(plugin.user_newsuffix.get(p), null);
            plugin.user_writesuffix.remove(p);
        }

        // auser maps the player to a group, and the typed user name is added to that group.
        if (plugin.auser.containsKey(p)) {
            plugin.newuser.put(p, e.getMessage());
            p.sendMessage("§8[§cPexGUI§8]§7  Added user: §7" + plugin.newuser.get(p));
            e.setCancelled(true);

            PermissionsEx.getPermissionManager().getUser(plugin.newuser.get(p)).addGroup(plugin.auser.get(p));
            plugin.auser.remove(p);
        }
        // delg is a set, so no group is stored here; the message itself names the group to remove.
        if (plugin.delg.contains(p)) {
            plugin.oldg.put(p, e.getMessage());
            p.sendMessage("§8[§cPexGUI§8]§7  Removed group: §7" + plugin.oldg.get(p));
            e.setCancelled(true);
            PermissionsEx.getPermissionManager().getGroup(plugin.oldg.get(p)).remove();
            plugin.delg.remove(p);
        }
        if (plugin.dparent.containsKey(p)) {
            // The parent to drop is named in chat and has its spaces removed, matching how parents
            // are added.
            plugin.oldparent.put(p, e.getMessage().replace(" ", ""));

            p.sendMessage("§8[§cPexGUI§8]§7  Removed group parent: §7" + plugin.oldparent.get(p).replace("&", "§"));

            List<PermissionGroup> ps = new ArrayList<>();

            ps.addAll(PermissionsEx.getPermissionManager().getGroup(plugin.dparent.get(p)).getParentGroups());
            // The parent list is rebuilt without the named group. If that group is not a parent,
            // the list is unchanged and setParents writes back the same parents.
            if (ps.contains(PermissionsEx.getPermissionManager().getGroup(plugin.oldparent.get(p))))
                ps.remove(PermissionsEx.getPermissionManager().getGroup(plugin.oldparent.get(p)));

            PermissionsEx.getPermissionManager().getGroup(plugin.dparent.get(p)).setParents(ps, null);
            plugin.dparent.remove(p);
            e.setCancelled(true);
        }
        if (plugin.csuffix.containsKey(p)) {
            // The group suffix follows the same rules as the group prefix step: spaces removed, &
            // kept in storage and *Color* added for two-character values.
            plugin.newsuffix.put(p, e.getMessage().replace(" ", ""));
            if (plugin.newsuffix.get(p).length() == 2) {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group suffix to: §7" + plugin.newsuffix.get(p).replace("&", "§") + "*Color*");
            } else {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group suffix to: §7" + plugin.newsuffix.get(p).replace("&", "§"));
            }

            PermissionsEx.getPermissionManager().getGroup(plugin.csuffix.get(p)).setSuffix(plugin.newsuffix.get(p), null);
            plugin.csuffix.remove(p);
            e.setCancelled(true);
        }
        //CREATE NEW GROUP ##################################################################
        if (plugin.wname.contains(p)) {
            // Step one of creating a group. The name has its spaces removed, while the prefix and
            // suffix in later steps keep them.
            plugin.gname.put(p, e.getMessage().replace(" ", ""));
            p.sendMessage("§8[§cPexGUI§8]§7  Set the group name to: §7" + plugin.gname.get(p));
            plugin.wname.remove(p);
            e.setCancelled(true);

            p.sendMessage("§8[§cPexGUI§8]§7  Write the prefix of the new group in the chat");
            // Adding to wprefix makes the player's next message the prefix. The else-if chain
            // stops this same message from also being read as the prefix.
            plugin.wprefix.add(p);
        } else if (plugin.wprefix.contains(p)) {
            // Step two stores the prefix as typed and moves the player on to wsuffix.
            plugin.gprefix.put(p, e.getMessage());
            if (plugin.gprefix.get(p).length() == 2) {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group prefix to: §7" + plugin.gprefix.get(p).replace("&", "§") + " *Color*");
            } else {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group prefix to: §7" + plugin.gprefix.get(p).replace("&", "§"));
            }
            plugin.wprefix.remove(p);
            e.setCancelled(true);

            p.sendMessage("§8[§cPexGUI§8]§7  Write the suffix of the new group in the chat");
            plugin.wsuffix.add(p);

        } else if (plugin.wsuffix.contains(p)) {
            plugin.gsuffix.put(p, e.getMessage());
            // Six empty lines set the closing summary apart from earlier chat.
            p.sendMessage("");
            p.sendMessage("");
            p.sendMessage("");
            p.sendMessage("");
            p.sendMessage("");
            p.sendMessage("");
            if (plugin.gsuffix.get(p).length() == 2) {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group suffix to: §7" + plugin.gsuffix.get(p).replace("&", "§") + " *Color*");
            } else {
                p.sendMessage("§8[§cPexGUI§8]§7  Set the group suffix to: §7" + plugin.gsuffix.get(p).replace("&", "§"));
            }

            p.sendMessage("§8[§cPexGUI§8]§7 §l GROUP CREATED!");
            p.sendMessage("§8[§cPexGUI§8]§7  To add Permissions/Parents open the GUI again and click on the group.");
            plugin.wsuffix.remove(p);
            e.setCancelled(true);

            PermissionManager pex = PermissionsEx.getPermissionManager();
            // The group is looked up by the name from step one. Only its prefix and suffix are
            // written here; the messages above send the player to the menu for parents and
            // permissions.
            PermissionGroup group = pex.getGroup(plugin.gname.get(p));

            // Each value from the chain is removed right after it is used, so nothing from this
            // creation is left stored for the player.
            plugin.gname.remove(p);
            group.setPrefix(plugin.gprefix.get(p), null);

            plugin.gprefix.remove(p);
            group.setSuffix(plugin.gsuffix.get(p), null);
            plugin.gsuffix.remove(p);
        }
    }
}
