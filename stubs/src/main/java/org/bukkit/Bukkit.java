// Stand-in for Bukkit's static entry point: only the members that PexGUI calls, served by the stand-in Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
    private static Server server;

    public static void setServer(Server server)
    {
        Bukkit.server = server;
    }

    public static Server getServer()
    {
        return server;
    }

    public static PluginManager getPluginManager()
    {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler()
    {
        return server.getScheduler();
    }

    public static boolean isPrimaryThread()
    {
        return server.isPrimaryThread();
    }

    public static Inventory createInventory(Player owner, int size, String title)
    {
        // Owner is dropped here, unlike Bukkit, which makes it the inventory's holder.
        return new Inventory(size, title);
    }

    public static Player getPlayer(String name)
    {
        return server.getPlayer(name);
    }
}
