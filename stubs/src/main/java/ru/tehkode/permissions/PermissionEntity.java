// Stand-in for PermissionsEx's PermissionEntity: what a group and a user share, a name, prefix, suffix, own
// permissions and the groups it inherits from (a group's parents, a user's groups). Worlds are not kept apart.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class PermissionEntity
{
    protected final PermissionManager manager;
    protected final List<PermissionGroup> parents = new ArrayList<PermissionGroup>();
    private final String name;
    private final List<String> permissions = new ArrayList<String>();
    private String prefix = "";
    private String suffix = "";

    protected PermissionEntity(String name, PermissionManager manager)
    {
        this.name = name;
        this.manager = manager;
    }

    public String getName()
    {
        return name;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix, String world)
    {
        this.prefix = prefix;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public void setSuffix(String suffix, String world)
    {
        this.suffix = suffix;
    }

    public void addPermission(String permission)
    {
        if (!permissions.contains(permission))
        {
            permissions.add(permission);
        }
    }

    public List<String> getOwnPermissions(String world)
    {
        return new ArrayList<String>(permissions);
    }

    // own permissions first, then those inherited, each once
    public List<String> getPermissions(String world)
    {
        Set<String> all = new LinkedHashSet<String>();
        collectPermissions(all, new HashSet<PermissionEntity>());
        return new ArrayList<String>(all);
    }

    void collectPermissions(Set<String> all, Set<PermissionEntity> seen)
    {
        if (seen.add(this))
        {
            all.addAll(permissions);
            for (PermissionGroup parent : parents)
            {
                parent.collectPermissions(all, seen);
            }
        }
    }
}
