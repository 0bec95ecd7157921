package me.zensalix.Spawnx;

import com.earth2me.essentials.IEssentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import me.zensalix.Spawnx.Hooks.Essentials;
import me.zensalix.Spawnx.Utilities.SpawnUtilities;
import me.zensalix.Spawnx.Utilities.TeleportUtilities;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	public boolean UpdateAviable;
	public String version;
	public Pattern Version_Pattern = Pattern.compile("(v|)[0-9][_.][0-9][_.][R0-9]*");
	private File englishf;
	private File spanishf;
	private FileConfiguration english;
	private FileConfiguration spanish;
	
	/**
	 * Plugin description file (plugin.yml).
	 */
	PluginDescriptionFile PluginYml = getDescription();
	
	/**
	 * Map containing the player name and associating to that the time the last randomspawn was used.
	 */
	public HashMap<String, Long> randomspawncooldown = new HashMap<String, Long>();
	
	/**
	 * To keep track all the secondsleft, to see how much time it is left.
	 */
	public long secondsleft = 0;
	
	/**
	 * The modes config file.
	 */
	public File modesfile;
	
	/**
	 * Configuration for the modes config file.
	 */
	public FileConfiguration modesconfiguration;
	
	/**
	 * Static instance of the plugin.
	 */
	public static Main plugin;
	
	/**
	 * Spigot resource ID, where the plugin detects if is a new update actually.
	 */
	public int project = 2429;
	
	/**
	 * URL where is the new update checking.
	 */
	public URL checkURL;
	
	/**
	 * String containing the new version of the plugin, in case it is actually updating.
	 */
	public String newVersion = "";
	
	/**
	 * Players waiting for a delayed /spawn.
	 */
	public ArrayList<Player> spawndelay = new ArrayList<Player>();
	
	/**
	 * The language setted at the config.
	 */
	public String ConfigLanguage;
	
	/**
	 * The maximum failure number for the randomspawn.
	 */
	public final short MAXFAILURE = (short) getConfig().getInt("MaxFailureNumberRandomSpawn");
	
	/**
	 * Height start point, where to start spawning the scan for the player.
	 */
	public final double HEIGHTSTARTPOINT = getConfig().getDouble("HeightStartPointRandomSpawn");	
	
	/**
	 * The decreasing checking in Y for a block that is NOT AIR.
	 */
	private final double HEIGHTDECREASE = 3.5;
	
	/**
	 * To register the events for the auto-updater.
	 */
	public void registerEvents() {
		Bukkit.getPluginManager().registerEvents(new UpdateListeners(this), this);
	}
	
	/**
	 * To parse from another classes easyly the plugin file.
	 * @return the plugin instance.
	 */
	public static Main get() {
		return plugin;
	}
	
	/**
	 * Loading the settings file.
	 */
	public void loadSettings() {
		// saveDefaultConfig writes config.yml only when it is absent; reloadConfig then reads the
		// file from disk.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		reloadConfig();
	}
	
	/**
	 * To create the modes config file.
	 */
	public void ModesFile() {
		File dir = getDataFolder();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		modesfile = new File(dir +  File.separator + "spawnconfig.yml");
		// loadConfiguration on a file that does not exist gives an empty configuration, so the
		// header is written only when the file is first created.
		modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
		if (!modesfile.exists()) {
			modesconfiguration.options().header("In this File you dont need to do anything. All things that appear here can be done with commands!");
			modesconfiguration.options().copyDefaults(true);
			try {
				modesconfiguration.save(modesfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onEnable() {
		// Must come first: checkForUpdates schedules on plugin, and other classes reach the
		// instance through get().
		plugin = this;
		ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
		registerEvents();
		getServer().getPluginManager().registerEvents(this, this);
		loadSettings();
		try {
			createFiles();
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
		String Language = getConfig().getString("Language");
		// These aliases are accepted case-insensitively; any other value falls back to english.
		if (Language.equalsIgnoreCase("english") || Language.equalsIgnoreCase("en") || Language.equalsIgnoreCase("us") || Language.equalsIgnoreCase("english.yml")) {
			ConfigLanguage = "english";
			getLogger().info("English language chosen correctly.");
		} else if (Language.equalsIgnoreCase("spanish") || Language.equalsIgnoreCase("es") || Language.equalsIgnoreCase("español") || Language.equalsIgnoreCase("spanish.yml")) {
			ConfigLanguage = "spanish";
			getLogger().info("Spanish language chosen correctly.");
		} else {
			ConfigLanguage = "english";
			getLogger().info("The language setted is wrong, please check the config file. Choosing english as default.");
		}
		
		ModesFile();
		
		if (getConfig().getBoolean("Enable.Updater")) {
			checkForUpdates(null, false);
		}
		
		try {
			Plugin essentials = getServer().getPluginManager().getPlugin("Essentials");
			// Hooks only when Essentials is installed and Enable.Essentials is true. Otherwise the
			// hook is cleared, so none is left over from an earlier enable.
			if (essentials != null && getConfig().getBoolean("Enable.Essentials")) {
				Essentials.essentials = (IEssentials) essentials;
				getLogger().info("Hooked with Essentials succesfully.");
			} else {
				getLogger().info("Couldnt hook with Essentials.");
				Essentials.essentials = null;
			}
		} catch (Exception ex) {
            Essentials.essentials = null;
            getLogger().info("Something went wrong when trying to hook with Essentials!");
            ex.printStackTrace();
        }
		
		if (getConfig().getBoolean("Enable.Metrics")) {
			Metrics metrics = new Metrics(this, 260);
			// The chart values are read through callables when Metrics collects them, not at
			// registration.
			metrics.addCustomChart(new SimplePie("used_language", new Callable<String>() {

	            @Override
	            public String call() throws Exception {
	                return ConfigLanguage;
	            }
	        }));
			metrics.addCustomChart(new SimplePie("server_language", new Callable<String>() {

	            @Override
	            public String call() throws Exception {
	                return Locale.getDefault().toString();
	            }
	        }));
		}
		
		
		sconsole.sendMessage("[Spawnx] Plugin enabled. Plugin created by ExampleAuthor");
	}
	

	@Override
	public void onDisable() {
		ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
		unregisterEvents();
		try {
			Plugin essentials = getServer().getPluginManager().getPlugin("Essentials");
			if (essentials != null) {
				Essentials.essentials = null;
			}
		} catch (Exception ex) {

		}
		// Also drops any pending scheduled tasks of this plugin, such as delayed spawns and a
		// running update check.
		Bukkit.getServer().getScheduler().cancelTasks(this);
		sconsole.sendMessage("[Spawnx] Plugin disabled. Plugin created by ExampleAuthor");
	}
	
	public void unregisterEvents() {
		// Removes only this plugin's listeners, so other plugins keep theirs. onEnable registers
		// this plugin's listeners again.
		HandlerList.unregisterAll((Plugin) this);
	}
	
	/**
	 * To minimize the written code and as is going to be used obsolutelly everywhere, have it as a method to call instead of everywhere.
	 * @param msg is the message to colorize.
	 * @return the colorized message (string).
	 */
	public String colorize(String msg) {
		// Every ampersand becomes the section sign used for legacy color codes, including ones
		// meant literally.
		return msg.replaceAll("&", "§");
	}

	/**
	 * Gets a message from the language file chosen in the config.
	 * @param msg is the key of the message to return.
	 * @return the message in the chosen language.
	 */	
	public String language(String msg) {
		try {
			if (ConfigLanguage.equalsIgnoreCase("english")) {
				// Only English text gets %apostrophe% replaced; Spanish strings are returned as
				// they are.
				return english.getString(msg).replace("%apostrophe%", "'s");
			} else if (ConfigLanguage.equalsIgnoreCase("spanish")) {
				String retspanish = spanish.getString(msg);
				// A key missing from spanish.yml falls back to the English text.
				if (retspanish == null) {
					return english.getString(msg).replace("%apostrophe%", "'s");
				} else {
					return retspanish;
				}
			} else {
				return english.getString(msg).replace("%apostrophe%", "'s");
			}
        } catch (NullPointerException ex) {
            getLogger().info("Before reporting this log to ExampleAuthor please try deleting the english.yml file and type /eec reload to let the plugin generate a new one. If this doesnt fix it, then please contact me. Thank you.");
            ex.printStackTrace();
            // A key missing from english.yml is shown as the key itself.
            return msg;
        }
	}
	
	private void createFiles() throws InvalidConfigurationException {
		englishf = new File(getDataFolder(), "english.yml");
		spanishf = new File(getDataFolder(), "spanish.yml");
		// The bundled files are copied only when absent, so edits to existing files are kept.
		if (!englishf.exists()) {
			englishf.getParentFile().mkdirs();
			saveResource("english.yml", false);
		}
		if (!spanishf.exists()) {
			spanishf.getParentFile().mkdirs();
			saveResource("spanish.yml", false);
		}
		english = new YamlConfiguration();
		spanish = new YamlConfiguration();	
		try {
			english.load(englishf);
			spanish.load(spanishf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * To check for updates to the plugin.
	 * @param p is the sender.
	 * @param cmd whether the check was requested by a command.
	 */
	public void checkForUpdates(CommandSender p, boolean cmd) {
		// Runs off the main thread because it blocks on network I/O, for at most about 3.5 s to
		// connect and 7 s to read.
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			try {
				checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
				URLConnection con = checkURL.openConnection();
				con.setConnectTimeout(3500);
				con.setReadTimeout(7000);
				// Only the first line of the response is used as the remote version.
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String content = in.readLine();
				in.close();
				// Versions are compared as the integers that getVersionNumber makes of them, e.g.
				// "2.6.1" becomes 20601.
				int localversion = getVersionNumber(getDescription().getVersion());
				int onlineVersion = getVersionNumber(content);
				// A non-numeric or missing response makes parsing throw, and the catch below
				// reports a failed check.
				if (onlineVersion > localversion) {
					if (p == null) {
						Bukkit.getConsoleSender().sendMessage(colorize(language("newupdate-message").replaceAll("%current_version%", String.valueOf(getDescription().getVersion())).replaceAll("%new_version%", String.valueOf(content)) + " &2https://www.spigotmc.org/resources/spawnx.2429/"));
					} else {
						p.sendMessage(colorize(language("newupdate-message").replaceAll("%current_version%", String.valueOf(getDescription().getVersion())).replace("%new_version%", String.valueOf(content)) + " &2https://www.spigotmc.org/resources/spawnx.2429/"));
					}
				} else if (cmd == true) {
					p.sendMessage(colorize(language("didntfoundanupdate-message")));
				}
			}
			catch (MalformedURLException e) {
			}
			catch (Exception|Error e) {
				if (p == null) {
					Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
				} else {
					p.sendMessage(colorize(language("failedtocheckupdate-message")));
				}
			}	
		});
	}
	
	/**
	 * To be able to get the version of the server, when doing auto-updater etc.
	 * @return the string of the version.
	 */
	public String getServerVersion() {
		if (this.version != null)
			return this.version;
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		// Takes the last package segment of the server class, e.g. "v1_8_R3". It is returned as
		// "v1_8_R3.", or as "" when it does not match Version_Pattern.
		String version = pkg.substring(pkg.lastIndexOf(".") + 1);
		if (!this.Version_Pattern.matcher(version).matches()) {
			version = "";
		}
		return version = !version.isEmpty() ? version + "." : "";
	}
	
	/**
	 * To be able to parse the substring to an integer, used on the update checker.
	 * 
	 * @param version the string to parse.
	 * @return the version integer.
	 */
	public int getVersionNumber(String version) {
		// Each of the first three parts gets two digits, so 2.6 becomes 20600 and 2.10 becomes 21000.
		String[] parts = version.split("\\.");
		int number = 0;
		for (int i = 0; i < 3; i++) {
			number = number * 100 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		return number;
	}
	
	public void newreload() {
		// The order matters: disable first, to clear listeners, the Essentials hook and tasks,
		// then enable to register and load everything again.
		onDisable();
		onEnable();
	}
	
	/**
	 * To cancel the spawn delay on player movement.
	 * @param e when a player moves.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (spawndelay.contains(p)) {
			if (getConfig().getBoolean("SpawnAllowMovement") == false) {
				// Only a change of block coordinates cancels the delay; turning the head or moving
				// within the same block does not.
				if ((e.getFrom().getBlockX() != e.getTo().getBlockX()) || (e.getFrom().getBlockY() != e.getTo().getBlockY()) || (e.getFrom().getBlockZ() != e.getTo().getBlockZ())) {
					spawndelay.remove(p);
					p.sendMessage(colorize(language("spawncancelledmove-message")));
				}
			}
		}
	}
	
	/**
	 * To cancel the spawn delay on damage.
	 * @param e only when player causes damage.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // Only the player who dealt damage is handled here. The damaged player is handled by
        // onEntityDamage, which also receives EntityDamageByEntityEvent because that event shares
        // its parent's handler list.
        if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
        	Player damager = (Player) e.getDamager();
    		if (spawndelay.contains(damager)) {
    			if (getConfig().getBoolean("SpawnAllowDamage") == false) {
    				spawndelay.remove(damager);
    				damager.sendMessage(colorize(language("spawncancelleddamage-message")));
    			}
    		}	
        }
    }
	
	/**
	 * When the player receives damage, to cancel the spawn delay.
	 * @param e only when a player receives damage.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player damaged = (Player) e.getEntity();
			if (spawndelay.contains(damaged)) {
				if (getConfig().getBoolean("SpawnAllowDamage") == false) {
					spawndelay.remove(damaged);
					damaged.sendMessage(colorize(language("spawncancelleddamage-message")));
				}
			}
		}
	}
	
	/**
	 * To remove the player from the spawn delay if he disconnects.
	 * @param e when the player disconnects.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Keeps the pending list from holding players who have left.
		if (spawndelay.contains(p)) {
			spawndelay.remove(p);
		}
	}

	/**
	 * Teleports the player to a random location around him.
	 * @param p is the player where the random spawn is making.
	 * @param type is the type of the random spawn, the radius.
	 */
	private void setRandomSpawnLocation(Player p, int type) {
		
		// Counts how many times the target column has been rerolled for water or lava.
		int cont = 0;
		Random r = new Random();
		
		double playerX = p.getLocation().getX();
		// The offset is r.nextInt(type * 2) - type + 1, which spans -type + 1 to type inclusive;
		// for type 100 that is -99 to 100 blocks from the player. A type of zero or less makes
		// nextInt throw IllegalArgumentException.
		double x = r.nextInt(type * 2) - type + 1 + playerX;
		
		double playerZ = p.getLocation().getZ();
		double z = r.nextInt(type * 2) - type + 1 + playerZ;
		
		World w = p.getWorld();
		
		Location l = new Location(w, x, HEIGHTSTARTPOINT, z);
		
		// Probes downward from HEIGHTSTARTPOINT in steps of HEIGHTDECREASE (3.5) until the probe
		// meets any non-air block, or reaches the bottom of the world (below y 3.5) over the void.
		// The result is the first block the probe lands in, which need not be the topmost solid
		// block of that column.
		while (l.getBlock().getType().toString().equalsIgnoreCase("AIR") && l.getY() >= HEIGHTDECREASE) {
			l.setY(l.getY() - HEIGHTDECREASE);
		}
		
		// Tries a new random column while the hit block is water, lava or the air of the void, up
		// to MAXFAILURE times. MAXFAILURE and HEIGHTSTARTPOINT are read from the config once, when
		// the plugin instance is constructed, so a reload through newreload does not change them.
		// A value of zero or less means no retry.
		while ((l.getBlock().getType().toString().contains("WATER") || l.getBlock().getType().toString().contains("LAVA") || l.getBlock().getType().toString().equalsIgnoreCase("AIR")) && cont < MAXFAILURE) {
			l.setX(r.nextInt(type * 2) - type + 1 + playerX);
			l.setY(HEIGHTSTARTPOINT);
			l.setZ(r.nextInt(type * 2) - type + 1 + playerZ);
			cont++;
			
			while (l.getBlock().getType().toString().equalsIgnoreCase("AIR") && l.getY() >= HEIGHTDECREASE) {
				l.setY(l.getY() - HEIGHTDECREASE);
			}
		}
		
		// Once the retries are used up, the liquid or void block itself becomes cobblestone, so the
		// player still lands on something solid.
		if (l.getBlock().getType().toString().contains("WATER") || l.getBlock().getType().toString().contains("LAVA") || l.getBlock().getType().toString().equalsIgnoreCase("AIR")) {
			l.getBlock().setType(Material.COBBLESTONE);
		} 
		
		// Climbs back HEIGHTDECREASE + 2 = 5.5 blocks, then rises one block at a time until air.
		// For a hit at y 63.0, the check starts at 68.5.
		l.setY(l.getY() + HEIGHTDECREASE + 2);

		while (!l.getBlock().getType().toString().equalsIgnoreCase("AIR")) {
			l.setY(l.getY() + 1);
		}
		
		// To set the last location of the player.
		Essentials.setLastLocation(p);
		
		// To give the player a bit of health in case it is almost at 0.
		double health = ((Damageable) p).getHealth();
		// A player at or below half a heart gets half a heart more before the teleport.
		if (health <= 0.5) {
			p.setHealth(health + 0.5);
		}
		
		TeleportUtilities.getInstance().regularTPLocation(p, l);
		
	}
	
	/**
	 * To show all the help messages from the plugin in case some needs help at /spawnx with no arguments.
	 * @param sender is who executes the help command.
	 */
	public void showHelp(CommandSender sender) {
	  	sender.sendMessage(ChatColor.GOLD + "=====" + ChatColor.RED + " Show Command - Help Page 1/1 " + ChatColor.GOLD + "=====");
	  	sender.sendMessage(ChatColor.GOLD + "/spawnx" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("showsthishelppage-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/spawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("spawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/setspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("setspawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/nearrandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nearrandomspawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/randomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("randomspawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/farrandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("farrandomspawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/massiverandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("massiverandomspawn-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/spawnx update" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("update-helpmessage"));
	  	sender.sendMessage(ChatColor.GOLD + "/spawnx info" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("info-helpmessage"));
	}
	
	/**
	 * To check if the random spawn has a cooldown to the player. 
	 * @param p is the player to check if it has a cooldown.
	 * @return if it has to cancel the action or not.
	 */
	public boolean randomspawncooldown(Player p) {
		int cooldownTime = getConfig().getInt("Cooldowns.RandomSpawn");
 
		if (randomspawncooldown.containsKey(p.getName())) {
			// Works in whole seconds. For a last use at 100500 ms, a cooldown of 30 and now =
			// 120900 ms, this gives 100 + 30 - 120 = 10 seconds left. The result goes into a
			// single shared field, so it holds the value of the most recent check for any player.
			secondsleft = ((randomspawncooldown.get(p.getName()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);
			if (secondsleft > 0) {
				return false;
			}
		}
		// The use time is stored only when the check passes, so a refused attempt does not restart
		// the cooldown.
		randomspawncooldown.put(p.getName(), System.currentTimeMillis());
		return true;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("spawnx") || cmd.getName().equalsIgnoreCase("spx") ) {
			
			if (args.length >= 0) {
				if (args.length == 0) {
	  				showHelp(sender);
	  			} else if (args.length == 1) {
	  				if (args[0].equalsIgnoreCase("1")) {
	  					showHelp(sender);
	  				} else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
	  					showHelp(sender);
	  				}
	  				// These checks are separate ifs, so each argument is tested against every
	  				// subcommand.
	  				if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("r")) {
	  					if (sender.hasPermission("spawnx.reload") || sender.hasPermission("spawnx.*")) {
	  						sender.sendMessage(ChatColor.GREEN + "You hace succesfully reloaded Spawnx!");
	  						newreload();
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}
	  				}
	  				if (args[0].equalsIgnoreCase("version") || args[0].equalsIgnoreCase("v")) {
	  					sender.sendMessage(colorize("&aThe actual version of &2Spawnx &ais: &l"+ PluginYml.getVersion()));
	  				}
	  				if (args[0].equalsIgnoreCase("update") || args[0].equalsIgnoreCase("u")) {
	  					if (sender.hasPermission("spawnx.updatenotify") || sender.hasPermission("spawnx.update")) {
	  						checkForUpdates(sender, true);
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}
	  				}
	  				if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
	  					sender.sendMessage(colorize("&2&lSpawnx:"));
	  					sender.sendMessage(colorize("&2Version: &a" + PluginYml.getVersion()));
	  					sender.sendMessage(colorize("&2Author: &aExampleAuthor"));
	  					sender.sendMessage(colorize("&2Website: &ahttp://www.spigotmc.org/resources/spawnx.2429/"));
	  				}
	  			} else if (args.length == 2) {
	  				if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
						if (args[1].equalsIgnoreCase("1")) {
							showHelp(sender);
							return true;
						}
					}
	  			}
			}
			
			return true;
			
		} else if (cmd.getName().equalsIgnoreCase("spawn")) {
			
			if (sender.hasPermission("spawnx.spawn")) {
				
				// Reads spawnconfig.yml again from disk on every /spawn, so changes to the file
				// are seen; this local shadows the field.
				FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
				
				if (args.length == 0) {
					
					if (!(sender instanceof Player)) {
						sender.sendMessage(colorize(language("instanceofplayer-message")));
						return true;
					}
					
					Player p = (Player) sender;
					
					// A second request while one is pending is refused and does not queue another.
					if (spawndelay.contains(p)) {
						p.sendMessage(colorize(language("alreadyasked-message")));
						return true;
					}
					
					// With no saved spawn, a sender allowed to set it makes the current position
					// the spawn. Anyone else goes to the world spawn.
					if (!modesconfiguration.contains("Spawn")) {
						if (sender.hasPermission("spawnx.setspawn")) {
							SpawnUtilities.getInstance().setServerSpawn(p);
							sender.sendMessage(colorize(language("createspawn-message")));
							return true;
						} else {
							Essentials.setLastLocation(p);
							TeleportUtilities.getInstance().regularTPLocation(p, p.getWorld().getSpawnLocation());
							sender.sendMessage(colorize(language("spawn-message")));
							return true;
						}
					}
					
					// The delay notice is shown only for a SpawnDelay of at least 1 and without a
					// bypass permission; spawnPlayerWithDelay runs in both cases.
					if (getConfig().getInt("SpawnDelay") >= 1 && p.hasPermission("spawnx.delay.bypass") == false) {
						p.sendMessage(colorize(language("spawnrequestdelay-message").replace("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
					} else {
						p.sendMessage(colorize(language("spawn-message")));
					}
					
					SpawnUtilities.getInstance().spawnPlayerWithDelay(p);
						
				} else if (args.length == 1) {
					
					if (sender.hasPermission("spawnx.spawn.others")) {
						
						String playername = args[0];
						Player target = sender.getServer().getPlayer(playername);
						
						if (target != null) {
							
							if (!modesconfiguration.contains("Spawn")) {
								if (sender.hasPermission("spawnx.setspawn")) {
									SpawnUtilities.getInstance().setServerSpawn(target);
									target.sendMessage(colorize(language("spawnother-message").replace("%sender%", String.valueOf(sender.getName()))));
									sender.sendMessage(colorize(language("createspawnother-message").replace("%target%", String.valueOf(playername))));
									return true;
								} else {
									Essentials.setLastLocation(target);
									TeleportUtilities.getInstance().regularTPLocation(target, target.getWorld().getSpawnLocation());
									target.sendMessage(colorize(language("spawnother-message").replace("%sender%", String.valueOf(sender.getName()))));
									sender.sendMessage(colorize(language("spawntarget-message").replace("%target%", String.valueOf(playername))));
									return true;
								}
							}
							
							if (getConfig().getInt("SpawnDelay") >= 1 && target.hasPermission("spawnx.delay.bypass") == false) {
								target.sendMessage(colorize(language("spawnrequestdelaytarget-message").replace("%sender%", String.valueOf(sender.getName())).replace("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
								sender.sendMessage(colorize(language("spawnotherrequested-message").replace("%target%", String.valueOf(target.getName())).replace("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
							} else {
								target.sendMessage(colorize(language("spawnother-message").replace("%sender%", String.valueOf(sender.getName()))));
								sender.sendMessage(colorize(language("spawntarget-message").replace("%target%", String.valueOf(playername))));
							}
							
							SpawnUtilities.getInstance().spawnPlayerWithDelay(target);
							
							return true;
							
						} else {
							sender.sendMessage(colorize(language("cantfindplayer-message").replace("%target%", String.valueOf(playername))));
						}
					} else {
						sender.sendMessage(colorize(language("nopermission-message")));
					}
					
				}
				
			} else {
				sender.sendMessage(colorize(language("nopermission-message")));
			}
			
			return true;
			
		} else if (cmd.getName().equalsIgnoreCase("setspawn")) {
			
			if (sender.hasPermission("spawnx.setspawn")) {
				
				if (!(sender instanceof Player)) {
					sender.sendMessage(colorize(language("instanceofplayer-message")));
					return true;
				}
			
				Player p = (Player) sender;
				
				SpawnUtilities.getInstance().setServerSpawn(p);
		
				sender.sendMessage(colorize(language("setspawn-message")));
			} else {
				sender.sendMessage(colorize(language("nopermission-message")));
			}
			
			return true;
			
		} else {
			
			// Random spawn commands from the console are silently ignored.
			if (!(sender instanceof Player)) {
				return true;
			}
			
			Player p = (Player) sender;
			
			if (cmd.getName().equalsIgnoreCase("randomspawn") && sender instanceof Player) {
	  			
	  			if (getConfig().getBoolean("Enable.Randomspawn.Normal")) {
	  				
	  				// randomspawncooldown(p) is evaluated first, so the use time is recorded even
	  				// for players who bypass the cooldown or then lack the randomspawn permission.
	  				if (randomspawncooldown(p) || p.hasPermission("spawnx.cooldown.randomspawn") || p.hasPermission("spawnx.cooldown.*") || p.hasPermission("sf.*")) {
	  					if ((sender.hasPermission("spawnx.randomspawn.normal") || sender.hasPermission("spawnx.*"))|| sender.hasPermission("spawnx.randomspawn.*")) {
	  						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Normal"));
	  						p.sendMessage(colorize(language("normalrandomspawn-message")));
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}
	  				} else if (randomspawncooldown(p) == false) {
	  					p.sendMessage(colorize(language("cooldown-message").replace("%timeleft%", String.valueOf(secondsleft))));
	  				}
	  				
	  			}
	  			
	  			return true;	
	  		}
	  		
	  		if (cmd.getName().equalsIgnoreCase("nearrandomspawn") && sender instanceof Player) {
	  			
	  			if (getConfig().getBoolean("Enable.Randomspawn.Near")) {
	  				
	  				if (randomspawncooldown(p) || p.hasPermission("spawnx.cooldown.randomspawn") || p.hasPermission("spawnx.cooldown.*") || p.hasPermission("sf.*")) {
	  					if ((sender.hasPermission("spawnx.randomspawn.near") || sender.hasPermission("spawnx.*")) || sender.hasPermission("spawnx.randomspawn.*")) {
	  						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Near"));
	  						p.sendMessage(colorize(language("nearrandomspawn-message")));
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}	
	  				} else if (randomspawncooldown(p) == false) {
	  					p.sendMessage(colorize(language("cooldown-message").replace("%timeleft%", String.valueOf(secondsleft))));
	  				}
	  				
	  			}
	  			
	  			return true;	
	  		}
	  		
	  		if (cmd.getName().equalsIgnoreCase("farrandomspawn") && sender instanceof Player) {
	  			
	  			if (getConfig().getBoolean("Enable.Randomspawn.Far")) {
	  				
	  				if (randomspawncooldown(p) || p.hasPermission("spawnx.cooldown.randomspawn") || p.hasPermission("spawnx.cooldown.*") || p.hasPermission("sf.*")) {
	  					if ((sender.hasPermission("spawnx.randomspawn.far") || sender.hasPermission("spawnx.*")) || sender.hasPermission("spawnx.randomspawn.*")) {
	  						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Far"));
	  						p.sendMessage(colorize(language("farrandomspawn-message")));
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}
	  				} else if (randomspawncooldown(p) == false) {
	  					p.sendMessage(colorize(language("cooldown-message").replace("%timeleft%", String.valueOf(secondsleft))));
	  				}
	  				
	  			}
	  			
	  			return true;
	  		}
	  		
	  		if (cmd.getName().equalsIgnoreCase("massiverandomspawn") && sender instanceof Player) {
	  			
	  			if (getConfig().getBoolean("Enable.Randomspawn.Massive")) {	
	  				
	  				if (randomspawncooldown(p) || p.hasPermission("spawnx.cooldown.randomspawn") || p.hasPermission("spawnx.cooldown.*") || p.hasPermission("sf.*")) {
	  					if ((sender.hasPermission("spawnx.randomspawn.massive") || sender.hasPermission("spawnx.*")) || sender.hasPermission("spawnx.randomspawn.*")) {
	  						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Massive"));
	  						p.sendMessage(colorize(language("massiverandomspawn-message")));
	  					} else {
	  						sender.sendMessage(colorize(language("nopermission-message")));
	  					}
	  				} else if (randomspawncooldown(p) == false) {
	  					p.sendMessage(colorize(language("cooldown-message").replace("%timeleft%", String.valueOf(secondsleft))));
	  				}
	  				
	  			}
	  			
	  			return true;	
	  		}
	  		
	  		// Returning false makes Bukkit show the command's usage text.
	  		return false;
	   	  	
		}
	
	}
		
}
