// Stand-in for PermissionsEx's PermissionUser, in memory: its groups are the groups it inherits from.
package ru.tehkode.permissions;

public class PermissionUser extends PermissionEntity
{
    PermissionUser(String name, PermissionManager manager)
    {
        super(name, manager);
    }

    public void addGroup(String group)
    {
        PermissionGroup added = manager.getGroup(group);
        if (!parents.contains(added))
        {
            parents.add(added);
        }
    }

    public void removeGroup(String group)
    {
        for (PermissionGroup parent : parents)
        {
            if (parent.getName().equalsIgnoreCase(group))
            {
                parents.remove(parent);
                return;
            }
        }
    }
}
