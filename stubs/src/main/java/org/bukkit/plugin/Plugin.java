// Stand-in for Bukkit's Plugin: what the scheduler is handed; JavaPlugin is one.
package org.bukkit.plugin;

public interface Plugin
{
}
