/*
 * Plugin entry point that holds all per-player prompt state and sets up the listeners and the
 * command. Public maps pair a Player with the group, user or value a pending chat prompt refers
 * to. Lists hold players who are waiting to reply but need no target. ItemClick fills both when a
 * menu button is clicked. onEnable registers ItemClick and WriteName as event listeners and
 * PexGUICommand as the executor of the pexgui command, each given this instance so they share the
 * same state.
 */
package me.sellalor.pexgui;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
  /**
   * Keyed by Player object with one pending target per player, so a later put for the same player
   * replaces the earlier one. ItemClick's group editor fills cprefix, csuffix, cparent, dparent,
   * aper, auser and ruser.
   */
  public HashMap<Player, String> cprefix = new HashMap();
  public HashMap<Player, String> cparent = new HashMap();
  public HashMap<Player, String> dparent = new HashMap();
  public HashMap<Player, String> csuffix = new HashMap();
  public HashMap<Player, String> aper = new HashMap();
  public HashMap<Player, String> ruser = new HashMap();
  public HashMap<Player, String> rper = new HashMap();
  public HashMap<Player, String> newprefix = new HashMap();
  public HashMap<Player, String> newsuffix = new HashMap();
  public HashMap<Player, String> olduser = new HashMap();
  public HashMap<Player, String> newper = new HashMap();
  public HashMap<Player, String> oldper = new HashMap();
  public HashMap<Player, String> aduser = new HashMap();
  public HashMap<Player, String> newparent = new HashMap();
  public HashMap<Player, String> newuser = new HashMap();
  public HashMap<Player, String> oldg = new HashMap();
  public HashMap<Player, String> auser = new HashMap();
  public HashMap<Player, String> oldparent = new HashMap();
  /**
   * Players who owe a reply without a target name. The groups menu adds players to wname and delg.
   */
  public ArrayList<Player> wname = new ArrayList();
  public ArrayList<Player> wprefix = new ArrayList();
  public ArrayList<Player> writeuser = new ArrayList();
  public ArrayList<Player> wsuffix = new ArrayList();
  public ArrayList<Player> delg = new ArrayList();
  public HashMap<Player, String> gname = new HashMap();
  public HashMap<Player, String> gprefix = new HashMap();
  public HashMap<Player, String> gsuffix = new HashMap();
  /**
   * User-editor counterparts, keyed the same way. ItemClick fills user_writeprefix,
   * user_writesuffix and user_writepermission_add.
   */
  public HashMap<Player, String> user_writepermission_add = new HashMap();
  public HashMap<Player, String> user_writepermission_remove = new HashMap();
  public HashMap<Player, String> user_writesuffix = new HashMap();
  public HashMap<Player, String> user_writeprefix = new HashMap();
  public HashMap<Player, String> user_newprefix = new HashMap();
  public HashMap<Player, String> user_newsuffix = new HashMap();
  public HashMap<Player, String> user_newperm = new HashMap();
  public HashMap<Player, String> user_oldperm = new HashMap();

  public void onEnable()
  {
    loadConfig0();
    PluginManager pm = Bukkit.getPluginManager();
    pm.registerEvents(new ItemClick(this), this);
    pm.registerEvents(new WriteName(this), this);
    // Bukkit returns null here unless pexgui is declared in the plugin's plugin.yml.
    getCommand("pexgui").setExecutor(new PexGUICommand(this));
  }

  private void loadConfig0()
  {
  }
}
