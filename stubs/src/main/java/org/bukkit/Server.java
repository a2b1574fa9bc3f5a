// Stand-in for a Spigot server (the host program), not a real one. It loads the plugin on its classpath as a
// server does (plugin.yml, main class, the commands it declares, onEnable) beside an in-memory PermissionsEx,
// puts the named players online, runs their commands, chat lines and clicks, and prints what each player or
// the console is shown as "[name] text". As on a real server, chat is handled on a thread of its own, and the
// server's and plugins' state may be used only on the main thread.
// main: the arguments name the players online and the first one acts; each line of standard input is
// "click N" (slot N of the open inventory), "console LINE" (a command from the console) or a chat line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Server implements CommandSender
{
    private final PrintStream out;
    private final PluginManager pluginManager;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<Player> players = new ArrayList<Player>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Thread primaryThread = Thread.currentThread();

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"), args);
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public Server(PrintStream out, String... playerNames) throws ReflectiveOperationException
    {
        this.out = out;
        this.pluginManager = new PluginManager(out);
        Bukkit.setServer(this);
        new PermissionsEx().onEnable();
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet())
        {
            commands.put((String) command, new PluginCommand((String) command));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        out.println("Enabling " + description.get("name") + " v" + description.get("version"));
        plugin.onEnable();
        for (String name : playerNames)
        {
            players.add(new Player(this, name));
        }
    }

    // the first player acts, a line at a time; a failure is printed and the server goes on
    public void run(BufferedReader in) throws IOException
    {
        Player player = players.get(0);
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            try
            {
                if (line.startsWith("click "))
                {
                    click(player, Integer.parseInt(line.substring(6).trim()));
                }
                else if (line.startsWith("console "))
                {
                    dispatch(this, line.substring(8));
                }
                else
                {
                    player.chat(line);
                }
            }
            catch (RuntimeException e)
            {
                e.printStackTrace(out);
            }
        }
    }

    public void dispatch(CommandSender sender, String line)
    {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null)
        {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // The boolean from onCommand is ignored here, while Bukkit then sends the usage from
        // plugin.yml if one is declared.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // a chat line no handler cancelled is sent to everyone online; the main thread meanwhile runs scheduled tasks
    public void chat(Player player, String message)
    {
        Thread chatThread = new Thread(() -> {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
            pluginManager.callEvent(event);
            if (!event.isCancelled())
            {
                for (Player each : players)
                {
                    each.sendMessage("<" + player.getName() + "> " + message);
                }
            }
        }, "Chat Thread");
        chatThread.start();
        try
        {
            scheduler.runTasksUntilEnd(chatThread);
        }
        catch (InterruptedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // a click no handler cancelled takes the item out of the inventory
    public void click(Player player, int slot)
    {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null)
        {
            out.println(player.getName() + " has no inventory open");
            return;
        }
        ItemStack item = inventory.getItem(slot);
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, item);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && item != null)
        {
            inventory.setItem(slot, null);
            show(player.getName(), "takes " + slot + ": " + item);
        }
    }

    public void show(String name, String text)
    {
        out.println("[" + name + "] " + text);
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public boolean isPrimaryThread()
    {
        return Thread.currentThread() == primaryThread;
    }

    public void checkPrimaryThread(String what)
    {
        if (!isPrimaryThread())
        {
            throw new IllegalStateException("Asynchronous " + what + "!");
        }
    }

    public PluginCommand getCommand(String name)
    {
        return commands.get(name);
    }

    public Player getPlayer(String name)
    {
        // Only an exact, case-insensitive name matches here, while Bukkit's getPlayer also takes a
        // name prefix.
        for (Player player : players)
        {
            if (player.getName().equalsIgnoreCase(name))
            {
                return player;
            }
        }
        return null;
    }

    public void sendMessage(String message)
    {
        show(getName(), message);
    }

    public String getName()
    {
        return "CONSOLE";
    }
}
