// Stand-in for Bukkit's JavaPlugin: the plugin's main class, enabled by the server.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
    public void onEnable()
    {
    }

    // the command that plugin.yml declares under this name, or null
    public PluginCommand getCommand(String name)
    {
        return Bukkit.getServer().getCommand(name);
    }
}
