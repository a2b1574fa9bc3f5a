// Stand-in for PermissionsEx's PermissionGroup, in memory.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroup extends PermissionEntity
{
    PermissionGroup(String name, PermissionManager manager)
    {
        super(name, manager);
    }

    public List<PermissionGroup> getParentGroups()
    {
        return new ArrayList<PermissionGroup>(parents);
    }

    /**
     * The world is ignored here; PermissionsEx keeps parents per world.
     */
    public void setParents(List<PermissionGroup> parents, String world)
    {
        this.parents.clear();
        this.parents.addAll(parents);
    }

    public void remove()
    {
        manager.removeGroup(getName());
    }
}
