package me.sellalor.pexgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.tehkode.permissions.PermissionEntity;
import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

// Runs this part's plugin in the stand-in server as the start does, and acts as the player Steve.
class PexGUITest
{
    /**
     * What Steve is shown for /pexgui with no argument or an unknown one; each line gets its
     * "[Steve] " prefix from Server.show and its newline from println.
     */
    private static final String USAGE = "[Steve] §8[§cPexGUI§8]§7 Usage: /pexgui <groups:users>\n"
        + "[Steve] §8[§cPexGUI§8]§7 - groups: Administrate Groups\n"
        + "[Steve] §8[§cPexGUI§8]§7 - users: Administrate Users\n";

    /**
     * Everything the server prints goes here; play resets it, so each result holds only the output
     * of that batch of lines.
     */
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private Server server;
    private PermissionManager pex;

    @BeforeEach
    void start() throws Exception
    {
        // Steve comes first, so Server.run makes him the one who acts, and Alex is there to
        // receive chat; the constructor also prints an Enabling line, which the first play drops.
        server = new Server(new PrintStream(shown, true, "UTF-8"), "Steve", "Alex");
        // Read after the constructor because PermissionsEx.onEnable replaces its static manager,
        // so a manager kept from an earlier test would hold stale groups.
        pex = PermissionsEx.getPermissionManager();
    }

    // types the lines as Steve and gives back what was printed meanwhile
    private String play(String... lines) throws Exception
    {
        shown.reset();
        // Joining with \n gives the reader one line per element; run prints a RuntimeException
        // into shown and goes on with the next line, so a failure surfaces only as unexpected
        // output.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        // Decoded as UTF-8 to match the PrintStream, since the § colour character takes two bytes.
        return shown.toString("UTF-8");
    }

    private List<String> groupNames()
    {
        // The manager keeps groups in a case-insensitive TreeMap, so the names come back in
        // alphabetical order, for example Keep after Old is deleted.
        List<String> names = new ArrayList<String>();
        for (PermissionGroup group : pex.getGroupList())
        {
            names.add(group.getName());
        }
        return names;
    }

    // the edit mode: own permissions come as lines that run the remove command, a chat line adds one, done leaves
    private void editPermissions(PermissionEntity entity, String remove, String... open) throws Exception
    {
        // Seeding a.one checks that existing permissions are listed on entry; each line's click
        // value is remove, a space, then the permission, e.g. "/pex group Admins remove a.one".
        entity.addPermission("a.one");
        assertTrue(play(open).contains("[Steve] a.one  (click: " + remove + " a.one)\n"));
        // A chat line in edit mode adds it as a permission, and the whole list is shown again in
        // the order added.
        assertTrue(play("a.two").contains("[Steve] a.one  (click: " + remove + " a.one)\n"
            + "[Steve] a.two  (click: " + remove + " a.two)\n"));
        // Own permissions come back in insertion order, so this proves a.two was stored after
        // a.one, not only displayed.
        assertEquals(Arrays.asList("a.one", "a.two"), entity.getOwnPermissions(null));
        // Equality rather than contains shows that done prints just this line and is not itself
        // broadcast as chat.
        assertEquals("[Steve] §8[§cPexGUI§8]§7  You exited the permissions edit mode.\n", play("done"));
        // Once the mode has ended, Steve's chat reaches both players in the server's order, Steve
        // then Alex.
        assertEquals("[Steve] <Steve> hello\n[Alex] <Steve> hello\n", play("hello"));
    }

    @Test
    void usageAndConsole() throws Exception
    {
        assertEquals(USAGE, play("/pexgui"));
        // An unknown argument falls back to the same usage text as no argument.
        assertEquals(USAGE, play("/pexgui foo"));
        // The console's reply is labelled CONSOLE because Server.sendMessage shows it under
        // getName.
        assertEquals("[CONSOLE] §8[§cPexGUI§8]§7 This command can only get executed by a player.\n", play("console pexgui"));
    }

    @Test
    void groupsMenu() throws Exception
    {
        pex.getGroup("Admins");
        pex.getGroup("Builders");
        // Groups fill the slots from 0 in name order, with delete fixed at 45 and create at 53 of
        // 54.
        assertEquals("[Steve] opens \"§c> PermissionsEx GUI (Groups)\", 54 slots\n"
            + "[Steve]   0: PAPER:0 \"§cGroup: §7Admins\" [§7> Click Me]\n"
            + "[Steve]   1: PAPER:0 \"§cGroup: §7Builders\" [§7> Click Me]\n"
            + "[Steve]   45: WOOL:14 \"§cDelete Group\" [§7> Click Me]\n"
            + "[Steve]   53: WOOL:5 \"§aCreate New Group\" [§7> Click Me]\n", play("/pexgui groups"));
    }

    @Test
    void createGroup() throws Exception
    {
        // The three chat lines answer the prompts in turn: name, prefix, suffix; "New Group" is
        // stored as NewGroup, so the space is dropped from the name.
        String shown = play("/pexgui groups", "click 53", "New Group", "&c", "[VIP]");
        assertTrue(shown.contains("[Steve] §8[§cPexGUI§8]§7 §l GROUP CREATED!\n"));
        // No "<Steve>" means none of the answers was broadcast: the plugin cancelled those chat
        // events.
        assertFalse(shown.contains("<Steve>"));
        assertEquals(Arrays.asList("NewGroup"), groupNames());
        assertEquals("&c", pex.getGroup("NewGroup").getPrefix());
        assertEquals("[VIP]", pex.getGroup("NewGroup").getSuffix());
    }

    @Test
    void deleteGroup() throws Exception
    {
        pex.getGroup("Old");
        pex.getGroup("Keep");
        // Slot 45 asks for a group name, and the next chat line deletes that group.
        play("/pexgui groups", "click 45", "Old");
        assertEquals(Arrays.asList("Keep"), groupNames());
    }

    @Test
    void groupMenu() throws Exception
    {
        PermissionGroup admins = pex.getGroup("Admins");
        admins.setPrefix("&c", null);
        admins.setSuffix("[A]", null);
        // getGroup creates Mods and Users here, so the groups menu holds Admins, Mods and Users in
        // that order.
        admins.setParents(Arrays.asList(pex.getGroup("Mods"), pex.getGroup("Users")), null);
        play("/pexgui groups");
        // Parents are listed in the order setParents was given, and the &c prefix is displayed as
        // §c*Color*.
        assertEquals("[Steve] opens \"§cGroup: §7Admins\", 18 slots\n"
            + "[Steve]   0: PAPER:0 \"§7§lChange Prefix (Click Me)\" [§cCurrent Prefix: §7§c*Color*]\n"
            + "[Steve]   1: EMPTY_MAP:0 \"§7§lChange Suffix (Click Me)\" [§cCurrent Suffix: §7[A]]\n"
            + "[Steve]   2: ENCHANTED_BOOK:0 \"§7§lAdd Parent (Click Me)\" [§cCurrent Parents: §7Mods, Users]\n"
            + "[Steve]   3: BOOK_AND_QUILL:0 \"§7§lRemove Parent (Click Me)\" [§cCurrent Parents: §7Mods, Users]\n"
            + "[Steve]   4: WOOL:5 \"§7§lEdit Permissions (Click Me)\" [§cCurrent Permissions:§7 Click Me]\n"
            + "[Steve]   8: LAVA_BUCKET:0 \"§7Back\" [§cMain Menu]\n"
            + "[Steve]   9: RED_MUSHROOM:0 \"§7§lAdd User (Click Me)\" [§cCurrent Users: §7/pex group Admins]\n"
            + "[Steve]   10: BROWN_MUSHROOM:0 \"§7§lRemove User (Click Me)\" [§cCurrent Users: §7/pex group Admins]\n",
            play("click 0"));
        play("/pexgui groups");
        // Slot 1 is Mods, since Mods sorts between Admins and Users; with an empty prefix nothing
        // follows the §7, and with no parents the lore reads None.
        String mods = play("click 1");
        assertTrue(mods.contains("[Steve]   0: PAPER:0 \"§7§lChange Prefix (Click Me)\" [§cCurrent Prefix: §7]\n"));
        assertTrue(mods.contains("[Steve]   2: ENCHANTED_BOOK:0 \"§7§lAdd Parent (Click Me)\" [§cCurrent Parents: §7None]\n"));
    }

    @Test
    void groupPrefixAndSuffix() throws Exception
    {
        pex.getGroup("Admins");
        // "&c [A]" is stored as "&c[A]": the space in the answer is dropped.
        play("/pexgui groups", "click 0", "click 0", "&c [A]");
        play("/pexgui groups", "click 0", "click 1", "&f");
        assertEquals("&c[A]", pex.getGroup("Admins").getPrefix());
        assertEquals("&f", pex.getGroup("Admins").getSuffix());
    }

    @Test
    void addAndRemoveParent() throws Exception
    {
        PermissionGroup admins = pex.getGroup("Admins");
        PermissionGroup mods = pex.getGroup("Mods");
        play("/pexgui groups", "click 0", "click 2", "Mods");
        assertEquals(Arrays.asList(mods), admins.getParentGroups());
        // Removing Users, which is not a parent of Admins, leaves the parent list unchanged.
        play("/pexgui groups", "click 0", "click 3", "Users");
        assertEquals(Arrays.asList(mods), admins.getParentGroups());
        play("/pexgui groups", "click 0", "click 3", "Mods");
        assertEquals(Collections.emptyList(), admins.getParentGroups());
    }

    @Test
    void groupPermissions() throws Exception
    {
        editPermissions(pex.getGroup("Admins"), "/pex group Admins remove", "/pexgui groups", "click 0", "click 4");
    }

    @Test
    void addAndRemoveUser() throws Exception
    {
        pex.getGroup("Admins").addPermission("admin.kick");
        play("/pexgui groups", "click 0", "click 9", "Alex");
        // Membership is checked through inheritance: Alex's permissions include the group's only
        // while he is in it.
        assertEquals(Arrays.asList("admin.kick"), pex.getUser("Alex").getPermissions(null));
        play("/pexgui groups", "click 0", "click 10", "Alex");
        assertEquals(Collections.emptyList(), pex.getUser("Alex").getPermissions(null));
    }

    @Test
    void backInGroupMenu() throws Exception
    {
        pex.getGroup("Admins");
        play("/pexgui groups", "click 0");
        // Back closes the group menu and reopens the groups menu; only the first two lines are
        // compared.
        assertTrue(play("click 8").startsWith("[Steve] closes \"§cGroup: §7Admins\"\n"
            + "[Steve] opens \"§c> PermissionsEx GUI (Groups)\", 54 slots\n"));
    }

    @Test
    void userMenu() throws Exception
    {
        PermissionUser alex = pex.getUser("Alex");
        alex.setPrefix("&a", null);
        alex.setSuffix("[Builder]", null);
        assertEquals("[Steve] §8[§cPexGUI§8]§7 What user do you want to administrate?\n", play("/pexgui users"));
        // Answering the prompt with a name opens a 9-slot user menu with prefix, suffix,
        // permissions and back.
        assertEquals("[Steve] §8[§cPexGUI§8]§7  You chose the User: §7Alex\n"
            + "[Steve] opens \"§cUser: §7Alex\", 9 slots\n"
            + "[Steve]   0: PAPER:0 \"§7§lChange Prefix (Click Me)\" [§cCurrent Prefix: §7§a*Color*]\n"
            + "[Steve]   1: EMPTY_MAP:0 \"§7§lChange Suffix (Click Me)\" [§cCurrent Suffix: §7[Builder]]\n"
            + "[Steve]   2: WOOL:5 \"§7§lEdit Permissions (Click Me)\" [§cCurrent Permissions:§7 Click Me]\n"
            + "[Steve]   8: LAVA_BUCKET:0 \"§7Back\" [§cMain Menu]\n", play("Alex"));
        // a user who is not online is edited by name too
        play("/pexgui users");
        assertTrue(play("Notch").contains("[Steve] opens \"§cUser: §7Notch\", 9 slots\n"));
    }

    @Test
    void userPrefixAndSuffix() throws Exception
    {
        // In the user menu, slot 0 changes the prefix and slot 1 the suffix, each taking the next
        // chat line.
        play("/pexgui users", "Alex", "click 0", "&a");
        play("/pexgui users", "Alex", "click 1", "[Builder]");
        assertEquals("&a", pex.getUser("Alex").getPrefix());
        assertEquals("[Builder]", pex.getUser("Alex").getSuffix());
    }

    @Test
    void userPermissions() throws Exception
    {
        // For users, permission editing sits at slot 2 and removal runs "/pex user NAME remove".
        editPermissions(pex.getUser("Alex"), "/pex user Alex remove", "/pexgui users", "Alex", "click 2");
    }

    @Test
    void backInUserMenu() throws Exception
    {
        play("/pexgui users", "Alex");
        // Back from a user menu prompts for a name again instead of opening a groups menu.
        assertEquals("[Steve] closes \"§cUser: §7Alex\"\n"
            + "[Steve] §8[§cPexGUI§8]§7 What user do you want to administrate?\n", play("click 8"));
    }

    @Test
    void clicksInMenusAreCancelled() throws Exception
    {
        pex.getGroup("Admins");
        play("/pexgui groups");
        // Slot 10 is empty and Server.click prints "takes" only when an item was there, so an
        // empty slot prints nothing and the menu stays open.
        assertEquals("", play("click 10"));
        // A slot holding an item proves the plugin cancels the click, because otherwise the server
        // would take the item and print "takes".
        assertFalse(play("click 0").contains("takes"));
        assertEquals("", play("click 12"));
        assertFalse(play("click 8").contains("takes"));
        play("/pexgui users", "Alex");
        assertEquals("", play("click 5"));
        assertFalse(play("click 0").contains("takes"));
    }
}
