// Stand-in for PermissionsEx's PermissionManager, in memory: names are case-insensitive, and a group or user
// asked for by a name that has none is made then. Like the server's state, it is used on the main thread only.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;

public class PermissionManager
{
    private final Map<String, PermissionGroup> groups = new TreeMap<String, PermissionGroup>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, PermissionUser> users = new TreeMap<String, PermissionUser>(String.CASE_INSENSITIVE_ORDER);

    public List<PermissionGroup> getGroupList()
    {
        return new ArrayList<PermissionGroup>(groups.values());
    }

    public PermissionGroup getGroup(String name)
    {
        Bukkit.getServer().checkPrimaryThread("permissions access");
        if (!groups.containsKey(name))
        {
            groups.put(name, new PermissionGroup(name, this));
        }
        return groups.get(name);
    }

    public PermissionUser getUser(String name)
    {
        Bukkit.getServer().checkPrimaryThread("permissions access");
        if (!users.containsKey(name))
        {
            users.put(name, new PermissionUser(name, this));
        }
        return users.get(name);
    }

    void removeGroup(String name)
    {
        groups.remove(name);
    }
}
