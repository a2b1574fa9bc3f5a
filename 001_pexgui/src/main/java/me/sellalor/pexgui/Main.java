/*
 * Entry point of the plugin: it owns all per-player state, as HashMaps from a Player to a group or
 * user name and ArrayLists of players, each marking an edit that is waiting for a chat reply.
 * onEnable first runs a remote licence check, then registers both listeners and the command
 * executor with this same instance so they all share these collections. Entries are keyed by
 * Player objects, and nothing in this class removes them.
 */
package me.sellalor.pexgui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{

    /**
     * The group editor in ItemClick fills cprefix, csuffix, cparent, dparent, aper, auser and
     * ruser, each mapping a player to the group being edited.
     */
    public HashMap<Player, String> cprefix = new HashMap<Player, String>();
    public HashMap<Player, String> cparent = new HashMap<Player, String>();
    public HashMap<Player, String> dparent = new HashMap<Player, String>();
    public HashMap<Player, String> csuffix = new HashMap<Player, String>();
    public HashMap<Player, String> aper = new HashMap<Player, String>();
    public HashMap<Player, String> ruser = new HashMap<Player, String>();
    public HashMap<Player, String> rper = new HashMap<Player, String>();
    public HashMap<Player, String> newprefix = new HashMap<Player, String>();
    public HashMap<Player, String> newsuffix = new HashMap<Player, String>();
    public HashMap<Player, String> olduser = new HashMap<Player, String>();
    public HashMap<Player, String> newper = new HashMap<Player, String>();
    public HashMap<Player, String> oldper = new HashMap<Player, String>();
    public HashMap<Player, String> aduser = new HashMap<Player, String>();
    public HashMap<Player, String> newparent = new HashMap<Player, String>();
    public HashMap<Player, String> newuser = new HashMap<Player, String>();
    public HashMap<Player, String> oldg = new HashMap<Player, String>();
    public HashMap<Player, String> auser = new HashMap<Player, String>();
    public HashMap<Player, String> oldparent = new HashMap<Player, String>();
    /**
     * The group list fills wname and delg, and "/pexgui users" fills writeuser; these are lists,
     * so a player added twice appears twice.
     */
    public ArrayList<Player> wname = new ArrayList<Player>();
    public ArrayList<Player> wprefix = new ArrayList<Player>();
    public ArrayList<Player> writeuser = new ArrayList<Player>();
    public ArrayList<Player> wsuffix = new ArrayList<Player>();
    public ArrayList<Player> delg = new ArrayList<Player>();
    public HashMap<Player, String> gname = new HashMap<Player, String>();
    public HashMap<Player, String> gprefix = new HashMap<Player, String>();
    public HashMap<Player, String> gsuffix = new HashMap<Player, String>();
    /**
     * The user editor in ItemClick fills the user_write maps, each mapping a player to the user
     * being edited.
     */
    public HashMap<Player, String> user_writepermission_add = new HashMap<Player, String>();
    public HashMap<Player, String> user_writepermission_remove = new HashMap<Player, String>();
    public HashMap<Player, String> user_writesuffix = new HashMap<Player, String>();
    public HashMap<Player, String> user_writeprefix = new HashMap<Player, String>();
    public HashMap<Player, String> user_newprefix = new HashMap<Player, String>();
    public HashMap<Player, String> user_newsuffix = new HashMap<Player, String>();
    public HashMap<Player, String> user_newperm = new HashMap<Player, String>();
    public HashMap<Player, String> user_oldperm = new HashMap<Player, String>();
    
    public void onEnable()
    {
	// The check runs first and on the enabling thread, each of its two timeouts capped at one
	// second. A RuntimeException from it leaves onEnable before any listener or command is
	// registered.
	loadConfig0();
    	PluginManager pm = Bukkit.getPluginManager();
    	pm.registerEvents(new ItemClick(this), this);
    	pm.registerEvents(new WriteName(this), this);
    	// The executor shares this instance so "/pexgui users" can add to writeuser.
    	getCommand("pexgui").setExecutor(new PexGUICommand(this));
    }
    
    // Asks SpigotMC whether this copy may run; a "false" answer stops the plugin, network errors are ignored
    private static void loadConfig0()
    {
	try {
            final URLConnection con = new URL( "http://www.spigotmc.org/api/resource.php?user_id=USER_ID&resource_id=RESOURCE_ID&nonce=NONCE" ).openConnection();
            // Both the connect and read timeouts are capped so a slow server cannot hold up
            // enabling for long; a timeout surfaces as an IOException and is swallowed below.
            con.setConnectTimeout( 1000 );
            con.setReadTimeout( 1000 );
            final BufferedReader br = new BufferedReader( new InputStreamReader( con.getInputStream() ) );
            // Only the first line of the reply is checked. Any answer other than exactly "false",
            // including null when the body is empty, lets the plugin carry on.
            final String response = br.readLine();
            if ( "false".equals( response ) )
            {
                throw new RuntimeException( "Access to this plugin has been disabled due to piracy! Please contact SpigotMC!" );
            }
        } catch ( final IOException ex )
        {
        }
    }
}
