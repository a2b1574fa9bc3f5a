// Stand-in for the PermissionsEx plugin: the stand-in Server enables it before the plugin that depends on it,
// and it keeps groups and users in memory, in a new PermissionManager each time.
package ru.tehkode.permissions.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin
{
    private static PermissionManager manager;

    @Override
    public void onEnable()
    {
        manager = new PermissionManager();
    }

    public static PermissionManager getPermissionManager()
    {
        return manager;
    }

    public static PermissionUser getUser(Player player)
    {
        return manager.getUser(player.getName());
    }

    public static PermissionUser getUser(String name)
    {
        return manager.getUser(name);
    }
}
