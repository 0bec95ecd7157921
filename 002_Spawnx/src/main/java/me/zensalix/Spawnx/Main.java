/*
 * Runs a Bukkit plugin that teleports players to a saved spawn point, to their world's spawn, or
 * to a random spot near them, with optional delays and cooldowns. onEnable loads config.yml,
 * copies english.yml and spanish.yml out of the jar, picks the message language, creates
 * spawnconfig.yml, and optionally starts bStats metrics, checks the Spigot API for a newer release
 * and hooks Essentials. All commands pass through onCommand: /setspawn writes a location into
 * spawnconfig.yml, and /spawn and /hub read it back through getServerSpawnLocation. Delayed
 * teleports share the spawndelay list, where a scheduled task only teleports a player still listed
 * and the move, damage and quit handlers cancel a request by removing the player. Every
 * player-facing text goes through language, which maps a key to a message, and colorize, which
 * turns & color codes into section signs.
 */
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
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import me.zensalix.Spawnx.Hooks.Essentials;

import org.bstats.bukkit.Metrics;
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
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves as both the plugin entry point and a listener: onEnable registers this instance for its
 * own event handlers, and registerEvents adds a separate UpdateListeners built around it.
 */
public class Main extends JavaPlugin implements Listener {
	public boolean UpdateAviable;
	public String version;
	/**
	 * Accepts an optional "v", a digit, a dot or underscore, a digit, another separator and then
	 * any run of R and digits, so a segment such as v1_8_R3 matches and getServerVersion keeps it.
	 */
	public Pattern Version_Pattern = Pattern.compile("(v|)[0-9][_.][0-9][_.][R0-9]*");
	private File englishf, spanishf;
	private FileConfiguration english, spanish;
	/**
	 * Set while the instance is constructed, after the JavaPlugin constructor has run; the version
	 * and info subcommands print its version.
	 */
	PluginDescriptionFile PluginYml = getDescription();
	/**
	 * Keyed by player name, not UUID, and holding the System.currentTimeMillis value of that
	 * player's last accepted random teleport.
	 */
	public HashMap<String, Long> randomspawncooldown = new HashMap<String, Long>();
	/**
	 * Shared scratch value: randomspawncooldown writes the remaining seconds here and onCommand
	 * reads it right away to fill %timeleft%.
	 */
	public long secondsleft = 0;
	public File modesfile;
	public FileConfiguration modesconfiguration;
	/**
	 * Null until onEnable runs, and get() returns whatever is stored here.
	 */
	public static Main plugin;
	public int project = 2429; // The id number of this project on SpigotMC
	public URL checkURL;
	public String newVersion = "";
	/**
	 * Players who have a delayed spawn or hub teleport waiting; being in the list is the only
	 * thing that lets the scheduled task go ahead, so removing a player cancels it.
	 */
	public ArrayList<Player> spawndelay = new ArrayList<Player>();
	/**
	 * Holds either "english" or "spanish" once onEnable has run; language() picks the message file
	 * from it.
	 */
	public String ConfigLanguage;
	// Randomspawn final variables
	public final short MAXFAILURE = (short)getConfig().getInt("MaxFailureNumberRandomSpawn");
	/**
	 * The y level at which every random descent, first try and retries alike, begins.
	 */
	public final double HEIGHTSTARTPOINT = getConfig().getDouble("HeightStartPointRandomSpawn");
	/**
	 * Step size of each descent, its lower bound, and part of the lift after landing in
	 * setRandomSpawnLocation.
	 */
	private final double HEIGHTDECREASE = 3.5;

	// Register the events
	public void registerEvents() {
		// The UpdateListeners instance gets this plugin so it can reach its fields and methods.
		Bukkit.getPluginManager().registerEvents(new UpdateListeners(this), this);
	}

	public static Main get() {
		return plugin;
	}

	// Handles resetting, and loading the configuration
	public void loadSettings() {
		// copyDefaults merges the keys bundled in the jar into the loaded config in memory,
		// saveDefaultConfig writes config.yml only when it is absent, and reloadConfig then
		// re-reads the disk copy.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		reloadConfig();
	}

	/**
	 * Creates the data folder and an empty spawnconfig.yml holding only a header if they are
	 * missing, and always sets modesfile. Nothing is kept in memory here, because every reader
	 * loads the file fresh through modesfile.
	 */
	public void ModesFile() {
		File dir = getDataFolder();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		modesfile = new File(dir + File.separator + "spawnconfig.yml");
		if (!modesfile.exists()) {
			// Loading a file that does not exist yet yields an empty configuration, so the save
			// below writes a file that holds only the header.
			FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
			modesconfiguration.options().header("In this File you dont need to do anything. All things that appear here can be done with commands!");
			modesconfiguration.options().copyDefaults(true);
			try {
				modesconfiguration.save(modesfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// This is called when the plugin is enabled
	@Override
	public void onEnable() {
		// Hooks/Essentials reaches the plug-in through this field.
		plugin = this;
		// Console sender used for the colorized messages below, which the plain logger would not
		// color.
		final ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
		// Both registrations below are undone together by onDisable through
		// HandlerList.unregisterAll, which is what lets newreload register them again without
		// doubling the handlers.
		registerEvents();
		getServer().getPluginManager().registerEvents(this, this);
		// Order matters here: createFiles must load the language files before anything calls
		// language(), and the update check further down already reports failures through
		// language().
		loadSettings();
		try {
			createFiles();
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
		if (!(new File(getDataFolder(), "config.yml").exists())) 
			saveDefaultConfig();
		String Language = getConfig().getString("Language");
		  //Si es igual a english. no independientement de mayusculas o minusculas...
		if((Language.equalsIgnoreCase("english")) || (Language.equalsIgnoreCase("en")) || (Language.equalsIgnoreCase("us")) || (Language.equalsIgnoreCase("english.yml"))) {
			ConfigLanguage = "english";
			getLogger().info("English language chosen correctly.");
		} else {
			//Si es igual a spanish...
			if((Language.equalsIgnoreCase("spanish")) || (Language.equalsIgnoreCase("es")) || (Language.equalsIgnoreCase("español")) || (Language.equalsIgnoreCase("spanish.yml"))) {
				ConfigLanguage = "spanish";
				getLogger().info("Spanish language chosen correctly.");
			} else {
				ConfigLanguage = "english"; //Escribimos dicho valor en el ConfigLanguage (Default case)
	            getLogger().info("The language setted is wrong, please check the config file. Choosing english as default."); //And we inform.
			}
		}
		// Runs after the language is chosen and before any command can read modesfile.
		ModesFile();
		// bStats metrics are started only when Enable.Metrics is true.
		if (getConfig().getBoolean("Enable.Metrics")) {
			new Metrics(this, 260);
		}
		// checkForUpdates runs on the enabling thread, so with a slow connection enabling waits up
		// to its 3.5 s connect and 7 s read timeouts.
		if (getConfig().getBoolean("Enable.Updater")) {
			try {
				checkForUpdates();
        	} catch (IOException e) {
        		sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
        		e.printStackTrace();
        	} catch (NullPointerException e) {
        		sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
        		e.printStackTrace();
        	} catch (Exception e) {
        		sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
        		e.printStackTrace();
        	}
		}
		try {
			// The hook is set only when a plugin named Essentials is loaded and Enable.Essentials
			// is true. If that plugin cannot be cast to IEssentials, the catch below also leaves
			// the hook null.
			Plugin essentials = getServer().getPluginManager().getPlugin("Essentials");
		    if ((essentials != null) && (getConfig().getBoolean("Enable.Essentials"))) {
		    	Essentials.essentials = ((IEssentials)essentials);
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
		sconsole.sendMessage("[Spawnx] Plugin enabled. Plugin created by ambermoth");
	}

	@Override
	public void onDisable() {
		final ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
		// Removes every listener this plugin registered, both this instance and the
		// UpdateListeners one.
		unregisterEvents();
		try {
			// Clears the static Essentials hook so a later onEnable starts from its own check.
			Plugin essentials = getServer().getPluginManager().getPlugin("Essentials");
		    if (essentials != null) {
		    	Essentials.essentials = null;
		    }
		} catch (Exception e) {
		    // no action needed
		}
		sconsole.sendMessage("[Spawnx] Plugin disabled. Plugin created by ambermoth");
	}

	public void unregisterEvents() {
		HandlerList.unregisterAll((Plugin) this); // Unregister all listeners registered by this plugin
	}

	public String colorize(String msg) {
		// replaceAll takes "&" as a regex, and a bare ampersand matches itself, so every ampersand
		// becomes a section sign: "&aHello" becomes "§aHello". A literal & cannot be written in a
		// message.
		return msg.replaceAll("&", "§");
	}

	/**
	 * English texts have %apostrophe% replaced with 's. Spanish texts are returned as written, and
	 * any key missing from spanish.yml falls back to the English text. A key missing from
	 * english.yml throws a NullPointerException, which is logged, and the key itself is returned.
	 */
	public String language(String msg) {
		try {
			// If ConfigLanguage is still null, because this is called before onEnable chose a
			// language, the NullPointerException is caught below and the key is returned.
			if(ConfigLanguage.equalsIgnoreCase("english")) {
				return english.getString(msg).replace("%apostrophe%", "'s");
			}else if (ConfigLanguage.equalsIgnoreCase("spanish")) {
				final String retspanish = spanish.getString(msg);
				if (retspanish == null) {
					return english.getString(msg).replace("%apostrophe%", "'s");
				}
				return retspanish;
			}
			// Reached only when ConfigLanguage holds neither value, which onEnable never leaves it
			// in.
			return english.getString(msg).replace("%apostrophe%", "'s");
		} catch (NullPointerException ex) {
			getLogger().info("Before reporting this log to ambermoth please try deleting the english.yml file and type /eec reload to let the plugin generate a new one. If this doesnt fix it, then please contact me. Thank you.");
			ex.printStackTrace();
		}
		// Falls through only after the catch, so the caller gets the raw key, for example
		// "spawn-message", instead of text.
		return msg;
	}

	/**
	 * saveResource with false copies a bundled file only when no copy exists, so edits server
	 * owners made to the language files are kept. Invalid YAML in english.yml throws before
	 * spanish.yml is read, leaving both configs empty, and every message then comes back as its
	 * key.
	 */
	private void createFiles() throws InvalidConfigurationException {
		englishf = new File(getDataFolder(), "english.yml");
		spanishf = new File(getDataFolder(), "spanish.yml");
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
	 * Reads the first line of the Spigot legacy update endpoint, the latest published version
	 * string, and compares it with the plugin.yml version through getVersionNumber. For example,
	 * local 1.9.2 gives 10902 and online 2.0 gives 20000, so the new-update message is shown. A
	 * non-numeric version or an empty reply (readLine returning null) ends in one of the catch
	 * blocks below, which print the failed-check message.
	 */
	public void checkForUpdates() throws Exception { // Checks for updates using the Spigot API
        try {
            this.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
            URLConnection con = this.checkURL.openConnection();
            con.setConnectTimeout(3500);
            con.setReadTimeout(7000);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String content = in.readLine();
            in.close();
          	int localversion = getVersionNumber(getDescription().getVersion());
        	int onlineVersion = getVersionNumber(content);
        	if (onlineVersion > localversion){
        		// The message is only printed when the online number is strictly greater; an equal
        		// or lower number prints nothing on startup, unlike the update subcommand.
        		Bukkit.getConsoleSender().sendMessage(colorize(language("newupdate-message").replaceAll("%current_version%",String.valueOf(getDescription().getVersion())).replaceAll("%new_version%", String.valueOf(content)) + " &2https://www.spigotmc.org/resources/spawnx.2429/"));
        	}
        } catch (MalformedURLException e) {
        } catch (IOException e) {
    		Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
        } catch (NullPointerException e) {
    		Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
        } catch (Exception e) {
    		Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
        }
	}

	// Returns the server version
	public String getServerVersion() {
		// Returns this.version when something else has set it; otherwise the value is worked out
		// again from the server's package name on every call.
		if (this.version != null) {
			return this.version;
		}
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		// Takes the last package segment, for example "v1_8_R3" from a name ending in ".v1_8_R3";
		// a segment the pattern rejects becomes "". A match comes back with a trailing dot, as in
		// "v1_8_R3.".
		String version = pkg.substring(pkg.lastIndexOf(".") + 1);
		if (!this.Version_Pattern.matcher(version).matches()) {
			version = "";
		}
		return (version = !version.isEmpty() ? version + "." : "");
	}

	// Returns the version (as a integer)
	public int getVersionNumber(String version) {
		// Each of the first three parts gets two digits: 2.3.1 becomes 20301 and 2.10 becomes
		// 21000. A part that is not a number makes Integer.parseInt throw NumberFormatException.
		String[] parts = version.split("\\.");
		int number = 0;
		for (int i = 0; i < 3; i++) {
			number = number * 100 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		return number;
	}

	/**
	 * A full restart of the plugin's state. onDisable unregisters this plugin's listeners, so the
	 * registrations in onEnable do not stack up, and onEnable reloads the config, language files
	 * and hooks.
	 */
	public void newreload() {
		// The spawndelay list and the cooldown map are fields and outlive the restart, as do the
		// final random-spawn settings read when the object was built.
		onDisable();
		onEnable();
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		final Player p = e.getPlayer();
		// Only players with a pending delayed teleport are checked, and SpawnAllowMovement set to
		// true turns the check off.
		if ((this.spawndelay.contains(p)) && (!getConfig().getBoolean("SpawnAllowMovement"))){
			// Compares block coordinates, so turning the head or moving inside one block, for
			// example x from 10.2 to 10.8, keeps the request. Crossing into another block, such as
			// x 11.0, cancels it.
			if ((e.getFrom().getBlockX() == e.getTo().getBlockX()) && (e.getFrom().getBlockY() == e.getTo().getBlockY()) && (e.getFrom().getBlockZ() == e.getTo().getBlockZ())) {
				return;
			}
			// The scheduled task still fires later but finds the player gone from the list and
			// does nothing.
			this.spawndelay.remove(p);
			p.sendMessage(colorize(language("spawncancelledmove-message")));
		}
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // Only player-against-player hits count here, and only the attacker's pending teleport is
        // cancelled; the victim's is handled by onEntityDamage, which reacts to any damage to a
        // listed player.
        if ((e.getDamager() instanceof Player) && (e.getEntity() instanceof Player)) {
        	final Player damager = (Player)e.getDamager();
        	if ((this.spawndelay.contains(damager)) && (!getConfig().getBoolean("SpawnAllowDamage"))) { 
        		this.spawndelay.remove(damager);
        		damager.sendMessage(colorize(language("spawncancelleddamage-message")));
        	}
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
        	final Player damaged = (Player)e.getEntity();
        	// Any damage cause, for example a fall or fire, cancels the damaged player's pending
        	// teleport unless SpawnAllowDamage is true.
        	if ((this.spawndelay.contains(damaged)) && (!getConfig().getBoolean("SpawnAllowDamage"))) { 
        		this.spawndelay.remove(damaged);
        		damaged.sendMessage(colorize(language("spawncancelleddamage-message")));
        	}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(final PlayerQuitEvent e) {
		final Player p = e.getPlayer();
		// Drops a leaving player so the list does not keep their Player object and any pending
		// task does nothing.
		if (this.spawndelay.contains(p)) {
			this.spawndelay.remove(p);
		}
	}
	
	public Location getServerSpawnLocation(final Player p) {
		try {
			// The file is read again on every call, so a spawn saved by setspawn takes effect
			// without a reload. A missing entry, or a world that is not loaded, falls back to the
			// player's current world spawn.
			final FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
			// requireNonNull turns an unknown or unloaded world name, or a missing Spawn.World
			// entry, into a NullPointerException that the catch below turns into the world-spawn
			// fallback.
			final World world = Objects.requireNonNull(Bukkit.getWorld(modesconfiguration.getString("Spawn.World")));
			final double x = modesconfiguration.getDouble("Spawn.X");
			final double y = modesconfiguration.getDouble("Spawn.Y");
			final double z = modesconfiguration.getDouble("Spawn.Z");
			// Yaw and pitch are read with getInt, so the saved floats lose their fraction: a saved
			// yaw of 91.7 comes back as 91.
			final float yaw = modesconfiguration.getInt("Spawn.Yaw");
			final float pitch = modesconfiguration.getInt("Spawn.Pitch");
			return new Location(world, x, y, z, yaw, pitch);
		} catch (NullPointerException | IllegalArgumentException ex) {
			getLogger().warning("Something went wrong when spawning. Please try setting the spawn back again or report to author!");
			ex.printStackTrace();
			return p.getWorld().getSpawnLocation();
		}
	}

	/**
	 * type is the radius in blocks. Both random offsets fall between -type+1 and type, so for type
	 * 100 they range from -99 to 100 around the player's current X and Z. type must be at least 1,
	 * since Random.nextInt throws IllegalArgumentException for a bound of 0 or less.
	 */
	private void setRandomSpawnLocation(final Player p, final int type) {
		int cont = 0; // Failures counter
		final Random r = new Random();
		// Generates the coords X and Z depending of the "type" integer that is before being placed on the location l
		final double playerX = p.getLocation().getX();
		final double x = r.nextInt(type*2) - type + 1 + playerX; 
		final double playerZ = p.getLocation().getZ();
		final double z = r.nextInt(type*2) - type + 1 + playerZ; 
		final World w = p.getWorld(); // Gets the world of the player (to set the correct world of the location)
		// Starts at the configured height with no yaw or pitch, so the player arrives facing the
		// default direction.
		final Location l = new Location(w, x, HEIGHTSTARTPOINT, z); // Sets all data to the new location
		// Lower the height until the terrain is reached (not the air), or the bottom of the world
		// (below y 3.5) over the void
		while(l.getBlock().getType().toString().equalsIgnoreCase("AIR") && l.getY() >= HEIGHTDECREASE) {
			// With a start height of 100 the checks run at 100, 96.5, 93 and so on, stopping at
			// the first block whose material name is not AIR or once y falls below 3.5.
			l.setY(l.getY()-HEIGHTDECREASE);
		}
		// Any material whose name contains WATER or LAVA counts as unsafe, so their variant names
		// are caught too, and so does the air at the bottom of the void. Each retry picks a new X
		// and Z in the same range and repeats the descent from the start height, at most
		// MAXFAILURE times.
		while(((l.getBlock().getType().toString().contains("WATER")) || (l.getBlock().getType().toString().contains("LAVA")) || (l.getBlock().getType().toString().equalsIgnoreCase("AIR"))) && (cont < MAXFAILURE)){
			// We generate again the X and Z depending of the "type"
			l.setX(r.nextInt(type*2) - type + 1 + playerX);
			// And the Y is re-setted too
			l.setY(HEIGHTSTARTPOINT);
			// We generate again the X and Z depending of the "type" too
			l.setZ(r.nextInt(type*2) - type + 1 + playerZ); 
			// Counts retries only; the first try is not counted, so MAXFAILURE 5 allows up to six
			// positions in all.
			cont++; 
			while(l.getBlock().getType().toString().equalsIgnoreCase("AIR") && l.getY() >= HEIGHTDECREASE) {
				l.setY(l.getY()-HEIGHTDECREASE);
			}
		} if ((cont >= MAXFAILURE) && ((l.getBlock().getType().toString().contains("WATER")) || (l.getBlock().getType().toString().contains("LAVA")) || (l.getBlock().getType().toString().equalsIgnoreCase("AIR")))){ // In the case that the "fails" are equals or more that the maximum ones allowed
			l.getBlock().setType(Material.COBBLESTONE); //We set the block that the user will be teleported to cobblestone (so there is no danger of death)
		} l.setY(l.getY()+HEIGHTDECREASE+2); // Sets the "y" to a more visual height (A little higher from the terrain) 
		while(!l.getBlock().getType().toString().equalsIgnoreCase("AIR")) // In the case the the place is not "AIR" (that means air)
			l.setY(l.getY()+1); // Then increase the "y" one by one until a aired place is finded.
		// Runs before the teleport so the Essentials hook is handed the player's current location,
		// not the random one.
		Essentials.setLastLocation(p); // Works with EssentialsAPI
		// The Damageable cast gives getHealth the double form.
		final double health = ((Damageable) p).getHealth();
		if (health <= 0.5) { // In case that health is less or equal to 0.5
			p.setHealth(health+0.5); // Adds 0.5 health to preserve the player life.
		} 
		p.teleport(l); // Teleports player to the generated l location
	}

	/**
	 * Prints a fixed list; every description comes from the active language file, and /hub shares
	 * the spawn-helpmessage key with /spawn.
	 */
	public void showHelp(CommandSender sender) {
		sender.sendMessage(ChatColor.GOLD + "=====" + ChatColor.RED + " Show Command - Help Page 1/1 " + ChatColor.GOLD + "=====");
		sender.sendMessage(ChatColor.GOLD + "/spawnx" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("showsthishelppage-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/spawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("spawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/hub" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("spawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/setspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("setspawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/nearrandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nearrandomspawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/randomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("randomspawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/farrandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("farrandomspawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/massiverandomspawn" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("massiverandomspawn-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/spawnx update" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("update-helpmessage"));
		sender.sendMessage(ChatColor.GOLD + "/spawnx info" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("info-helpmessage"));
	}

	/**
	 * Returns true and stamps the current time when the player has no entry or the cooldown has
	 * run out; otherwise returns false, stores the remaining seconds in secondsleft and leaves the
	 * stamp alone. With a 60 s cooldown, a stamp at 1,000,000 ms (1000 s) and now 1,030,000 ms
	 * (1030 s), secondsleft is 1000 + 60 - 1030 = 30, so the result is false.
	 */
	public boolean randomspawncooldown(Player p){
		int cooldownTime = getConfig().getInt("Cooldowns.RandomSpawn");
		if (randomspawncooldown.containsKey(p.getName())){
			// Each time is floored to whole seconds before subtracting, so the remainder can be
			// off by up to one second.
			secondsleft = ((randomspawncooldown.get(p.getName()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);
			if(secondsleft > 0) {
				return false;
			}
		} randomspawncooldown.put(p.getName(), System.currentTimeMillis());
		return true;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The /spawnx branch always returns true, so Bukkit never prints its usage text for it.
		if ((cmd.getName().equalsIgnoreCase("spawnx")) || (cmd.getName().equalsIgnoreCase("spx"))) {
			if (args.length >= 0) {
				if(args.length == 0) {
					showHelp(sender);
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("1")) {
						showHelp(sender);
					} else if ((args[0].equalsIgnoreCase("help")) || (args[0].equalsIgnoreCase("h"))) {
						showHelp(sender);
					} if ((args[0].equalsIgnoreCase("reload")) || (args[0].equalsIgnoreCase("r"))) {
						if ((sender.hasPermission("spawnx.reload")) || (sender.hasPermission("spawnx.*"))) {
							// The confirmation goes out before newreload, which tears down and
							// rebuilds listeners, settings, language files and hooks.
							sender.sendMessage(ChatColor.GREEN + "You hace succesfully reloaded Spawnx!");
							newreload();
						} else {
							sender.sendMessage(colorize(language("nopermission-message")));
						}
					} if ((args[0].equalsIgnoreCase("version")) || (args[0].equalsIgnoreCase("v"))) {
						sender.sendMessage(colorize("&aThe actual version of &2Spawnx &ais: &l" + PluginYml.getVersion()));
					} if ((args[0].equalsIgnoreCase("update")) || (args[0].equalsIgnoreCase("u"))) {
						if ((sender.hasPermission("spawnx.updatenotify")) || (sender.hasPermission("spawnx.update")) || (sender.hasPermission("spawnx.*"))) {
					        // Repeats checkForUpdates, but answers the sender instead of the
					        // console and also says so when no newer version exists.
					        try {
					            this.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
					            URLConnection con = this.checkURL.openConnection();
					            con.setConnectTimeout(3500);
					            con.setReadTimeout(7000);
					            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
					            String content = in.readLine();
					            in.close();
					          	int localversion = getVersionNumber(getDescription().getVersion());
					        	int onlineVersion = getVersionNumber(content);
					        	if (onlineVersion > localversion) {
					        		sender.sendMessage(colorize(language("newupdate-message").replaceAll("%current_version%", String.valueOf(getDescription().getVersion())).replaceAll("%new_version%", String.valueOf(content)) + " &2https://www.spigotmc.org/resources/spawnx.2429/"));
					        	} else {
					        		sender.sendMessage(colorize(language("didntfoundanupdate-message")));
					        	}
					        } catch (MalformedURLException e) {	
					        } catch (IOException e) {
					        	sender.sendMessage(colorize(language("failedtocheckupdate-message")));
					    		e.printStackTrace();
					        } catch (NullPointerException e) {
					        	sender.sendMessage(colorize(language("failedtocheckupdate-message")));
					    		e.printStackTrace();
					        } catch (Exception e) {
					        	sender.sendMessage(colorize(language("failedtocheckupdate-message")));
					    		e.printStackTrace();
					        }
						} else { 
							sender.sendMessage(colorize(language("nopermission-message")));
						}
					} if ((args[0].equalsIgnoreCase("info")) || (args[0].equalsIgnoreCase("i"))) {
						sender.sendMessage(colorize("&2&lSpawnx:"));
						sender.sendMessage(colorize("&2Version: &a" + PluginYml.getVersion()));
						sender.sendMessage(colorize("&2Author: &aambermoth"));
						sender.sendMessage(colorize("&2Website: &ahttp://www.spigotmc.org/resources/spawnx.2429/"));
					}
				} else if ((args.length == 2) && ((args[0].equalsIgnoreCase("help") || (args[0].equalsIgnoreCase("h"))) && (args[1].equalsIgnoreCase("1")))) {
					showHelp(sender);
					return true;
				}
			} return true;
		} else if (cmd.getName().equalsIgnoreCase("spawn")) {
 			// With Enable.Spawn false the command is silently swallowed by the true below, with no
 			// message.
 			if (getConfig().getBoolean("Enable.Spawn")) {
				if ((sender.hasPermission("spawnx.spawn")) || (sender.hasPermission("spawnx.spawn.*")) || (sender.hasPermission("spawnx.*"))) {
					// Read fresh each time so a spawn just saved with /setspawn is visible at
					// once.
					final FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
					if(args.length == 0) {
						if (!(sender instanceof Player)) { 
							sender.sendMessage(colorize(language("instanceofplayer-message")));
							return true;
						}
						final Player p = (Player)sender;
						// A second request while one is pending is refused, so a player never has
						// two of their own tasks queued.
						if (this.spawndelay.contains(p)) {
							p.sendMessage(colorize(language("alreadyasked-message")));
							return true;
						}
						// True once /setspawn has ever saved a location; until then the world's
						// own spawn point is used.
						if (modesconfiguration.contains("Spawn")) {
							// A delay of 0 or less, spawnx.delay.bypass or spawnx.* teleports at
							// once. With a delay of 5 and no bypass, the request is queued and
							// runs after 100 ticks.
							if (getConfig().getInt("SpawnDelay") <= 0 || (sender.hasPermission("spawnx.delay.bypass")) || (sender.hasPermission("spawnx.*"))) {
								Essentials.setLastLocation(p);
								p.teleport(getServerSpawnLocation(p));
								sender.sendMessage(colorize(language("spawn-message")));
								return true;
							} else if (getConfig().getInt("SpawnDelay") >= 1) {
								p.sendMessage(colorize(language("spawnrequestdelay-message").replaceAll("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
								this.spawndelay.add(p);
								// The server's scheduler runs this task on its main thread after
								// SpawnDelay seconds of 20 ticks.
								new BukkitRunnable() {
									@Override
									public void run() {
										// This membership check is the whole cancel mechanism: the
										// move, damage and quit handlers, or an earlier teleport,
										// remove the player before this runs.
										if (spawndelay.contains(p)) {
											Essentials.setLastLocation(p);
											p.teleport(getServerSpawnLocation(p));
											spawndelay.remove(p);
											p.sendMessage(colorize(language("spawn-message")));
										}
									}
								}.runTaskLater(this, 20L * getConfig().getInt("SpawnDelay"));
							}
						} else {
							// Both branches teleport to the world spawn; only the message differs
							// for players allowed to set the spawn.
							if ((sender.hasPermission("spawnx.setspawn")) || (sender.hasPermission("spawnx.*"))) {
								Essentials.setLastLocation(p);
								p.teleport(p.getWorld().getSpawnLocation());
								sender.sendMessage(colorize(language("createspawn-message")));
								return true;
							} else {
								Essentials.setLastLocation(p);
								p.teleport(p.getWorld().getSpawnLocation());
								sender.sendMessage(colorize(language("spawn-message")));
								return true;
							}
						}
					} else if (args.length == 1) {
						// Sending someone else needs spawnx.spawn.others, spawnx.spawn.* or sf.*;
						// the self checks already passed above.
						if ((sender.hasPermission("spawnx.spawn.others")) || (sender.hasPermission("spawnx.spawn.*")) || (sender.hasPermission("sf.*"))) {
							String playername = args[0];
							final Player target = sender.getServer().getPlayer(playername);
		        			if (target == null) {
		        				sender.sendMessage(colorize(language("cantfindplayer-message").replaceAll("%target%", String.valueOf(playername))));
		        			} else {				
		        				if (modesconfiguration.contains("Spawn")) {
		        					if (getConfig().getInt("SpawnDelay") <= 0 || (sender.hasPermission("spawnx.delay.bypass")) || (sender.hasPermission("spawnx.*"))) {
			        					Essentials.setLastLocation(target);
										target.teleport(getServerSpawnLocation(target));
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
				        				sender.sendMessage(colorize(language("spawntarget-message").replaceAll("%target%", String.valueOf(playername))));
										return true;
									} else if (getConfig().getInt("SpawnDelay") >= 1) {
			        					target.sendMessage(colorize(language("spawnrequestdelaytarget-message").replaceAll("%sender%", String.valueOf(sender.getName())).replaceAll("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
										sender.sendMessage(colorize(language("spawnotherrequested-message").replaceAll("%target%", String.valueOf(playername))));
										// A repeated request for the same target does not add a
										// second entry but still schedules another task; the first
										// task to run teleports and removes the target, and the
										// later ones find nothing to do.
										if (!this.spawndelay.contains(target)) {
											this.spawndelay.add(target);
										}
										new BukkitRunnable() {
											@Override
											public void run() {
												if (spawndelay.contains(target)) {
													Essentials.setLastLocation(target);
													target.teleport(getServerSpawnLocation(target));
													spawndelay.remove(target);
													target.sendMessage(colorize(language("spawn-message")));
												}
											}
										}.runTaskLater(this, 20L * getConfig().getInt("SpawnDelay"));
									}
		        				} else {
									if ((sender.hasPermission("spawnx.setspawn")) || (sender.hasPermission("spawnx.*"))) {
										Essentials.setLastLocation(target);
										target.teleport(target.getWorld().getSpawnLocation());
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
										sender.sendMessage(colorize(language("createspawnother-message").replaceAll("%target%", String.valueOf(playername))));
										return true;
									} else {
										Essentials.setLastLocation(target);
										target.teleport(target.getWorld().getSpawnLocation());
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
										sender.sendMessage(colorize(language("spawntarget-message").replaceAll("%target%", String.valueOf(playername))));
									}
		        				}
		        			}
						} else {
							sender.sendMessage(colorize(language("nopermission-message")));
						}
					}
				} else {
					sender.sendMessage(colorize(language("nopermission-message")));
				}
			} return true;
		} else if (cmd.getName().equalsIgnoreCase("setspawn")) {
			if (getConfig().getBoolean("Enable.SetSpawn")) {
				if ((sender.hasPermission("spawnx.setspawn")) || (sender.hasPermission("spawnx.*"))) {
					if ((sender instanceof Player)) {
						final Player p = (Player)sender;
						// Sets the world's own spawn to the block coordinates and also saves the
						// exact position, with world name, yaw and pitch, into spawnconfig.yml for
						// getServerSpawnLocation.
						p.getWorld().setSpawnLocation(p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());
						// Loading the whole file and saving it again keeps any other keys in
						// spawnconfig.yml.
						final FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
						final Location loc = p.getLocation();
						final String world = loc.getWorld().getName();
						final double x = loc.getX();
						final double y = loc.getY();
						final double z = loc.getZ();
						final float yaw = loc.getYaw();
						final float pitch = loc.getPitch();
						modesconfiguration.set("Spawn.World", world);
						modesconfiguration.set("Spawn.X", x);
						modesconfiguration.set("Spawn.Y", y);
						modesconfiguration.set("Spawn.Z", z);
						modesconfiguration.set("Spawn.Yaw", yaw);
						modesconfiguration.set("Spawn.Pitch", pitch);
						try {
							modesconfiguration.save(modesfile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(colorize(language("setspawn-message")));
					} else 
						sender.sendMessage(colorize(language("instanceofplayer-message")));
				} else 
					sender.sendMessage(colorize(language("nopermission-message")));
			} return true;
		} else if (cmd.getName().equalsIgnoreCase("hub")) {
			// Behaves like /spawn but is gated by Enable.Hub and the spawnx.hub permissions; it
			// uses the same saved spawn point and the same spawndelay list, so a pending /hub
			// request also blocks /spawn.
			if (getConfig().getBoolean("Enable.Hub")) {
				if ((sender.hasPermission("spawnx.hub")) || (sender.hasPermission("spawnx.hub.*")) || (sender.hasPermission("spawnx.*"))) {
					final FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(modesfile);
					if(args.length == 0) {
						if (!(sender instanceof Player)) {
							sender.sendMessage(colorize(language("instanceofplayer-message")));
							return true;
						}
						final Player p = (Player)sender;
						if (this.spawndelay.contains(p)) {
							p.sendMessage(colorize(language("alreadyasked-message")));
							return true;
						}
						if (modesconfiguration.contains("Spawn")) {
							if (getConfig().getInt("SpawnDelay") <= 0 || (sender.hasPermission("spawnx.delay.bypass")) || (sender.hasPermission("spawnx.*"))) {
								Essentials.setLastLocation(p);
								p.teleport(getServerSpawnLocation(p));
								sender.sendMessage(colorize(language("spawn-message")));
								return true;
							} else if (getConfig().getInt("SpawnDelay") >= 1) {
								p.sendMessage(colorize(language("spawnrequestdelay-message").replaceAll("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
								this.spawndelay.add(p);
								new BukkitRunnable() {
									@Override
									public void run() {
										if (spawndelay.contains(p)) {
											Essentials.setLastLocation(p);
											p.teleport(getServerSpawnLocation(p));
											spawndelay.remove(p);
											p.sendMessage(colorize(language("spawn-message")));
										}
									}
								}.runTaskLater(this, 20L * getConfig().getInt("SpawnDelay"));
							}
						} else {
							if ((sender.hasPermission("spawnx.setspawn")) || (sender.hasPermission("spawnx.*"))) {
								Essentials.setLastLocation(p);
								p.teleport(p.getWorld().getSpawnLocation());
								sender.sendMessage(colorize(language("createspawn-message")));
								return true;
							} else {
								Essentials.setLastLocation(p);
								p.teleport(p.getWorld().getSpawnLocation());
								sender.sendMessage(colorize(language("spawn-message")));
								return true;
							}
						}
					} else if (args.length == 1) {
						// Sending someone else needs spawnx.hub.others, spawnx.hub.* or sf.*.
						if ((sender.hasPermission("spawnx.hub.others")) || (sender.hasPermission("spawnx.hub.*")) || (sender.hasPermission("sf.*"))) {
							String playername = args[0];
							final Player target = sender.getServer().getPlayer(playername);
		        			if (target == null) {
		        				sender.sendMessage(colorize(language("cantfindplayer-message").replaceAll("%target%", String.valueOf(playername))));
		        			} else {				
		        				if (modesconfiguration.contains("Spawn")) {
		        					if (getConfig().getInt("SpawnDelay") <= 0 || (sender.hasPermission("spawnx.delay.bypass")) || (sender.hasPermission("spawnx.*"))) {
			        					Essentials.setLastLocation(target);
										target.teleport(getServerSpawnLocation(target));
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
				        				sender.sendMessage(colorize(language("spawntarget-message").replaceAll("%target%", String.valueOf(playername))));
										return true;
									} else if (getConfig().getInt("SpawnDelay") >= 1) {
			        					target.sendMessage(colorize(language("spawnrequestdelaytarget-message").replaceAll("%sender%", String.valueOf(sender.getName())).replaceAll("%time%", String.valueOf(getConfig().getInt("SpawnDelay")))));
										sender.sendMessage(colorize(language("spawnotherrequested-message").replaceAll("%target%", String.valueOf(playername))));
										if (!this.spawndelay.contains(target)) {
											this.spawndelay.add(target);
										}
										new BukkitRunnable() {
											@Override
											public void run() {
												if (spawndelay.contains(target)) {
													Essentials.setLastLocation(target);
													target.teleport(getServerSpawnLocation(target));
													spawndelay.remove(target);
													target.sendMessage(colorize(language("spawn-message")));
												}
											}
										}.runTaskLater(this, 20L * getConfig().getInt("SpawnDelay"));
									}
		        				} else {
									if ((sender.hasPermission("spawnx.setspawn")) || (sender.hasPermission("spawnx.*"))) {
										Essentials.setLastLocation(target);
										target.teleport(target.getWorld().getSpawnLocation());
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
										sender.sendMessage(colorize(language("createspawnother-message").replaceAll("%target%", String.valueOf(playername))));
										return true;
									} else {
										Essentials.setLastLocation(target);
										target.teleport(target.getWorld().getSpawnLocation());
				        				target.sendMessage(colorize(language("spawnother-message").replaceAll("%sender%", String.valueOf(sender.getName()))));
										sender.sendMessage(colorize(language("spawntarget-message").replaceAll("%target%", String.valueOf(playername))));
									}
		        				}
		        			}
						} else {
							sender.sendMessage(colorize(language("nopermission-message")));
						}
					}
				} else {
					sender.sendMessage(colorize(language("nopermission-message")));
				}
			} return true;
		}
		// The remaining commands are player only; a console sender gets no message, and the true
		// return keeps Bukkit from printing usage.
		if(!(sender instanceof Player))
			return true;
		final Player p = (Player) sender;
		// The four random-spawn commands differ only in their enable key, permission node, radius
		// key and message.
		if (cmd.getName().equalsIgnoreCase("randomspawn")) {
			if(sender instanceof Player) {
				if (getConfig().getBoolean("Enable.Randomspawn.Normal")) {
					// randomspawncooldown runs first in every case, so each passing call stamps a
					// new time, even when the player holds a bypass permission or later lacks the
					// teleport permission. A failing call does not stamp, so the repeat below
					// returns false again and the cooldown message is sent.
					if ((!randomspawncooldown(p) && (!p.hasPermission("spawnx.cooldown.randomspawn") && !p.hasPermission("spawnx.cooldown.*") && !p.hasPermission("sf.*")))) { // If randomspawn cooldown its active
						if(!randomspawncooldown(p)) {
							p.sendMessage(colorize(language("cooldown-message").replaceAll("%timeleft%",String.valueOf(secondsleft))));
							return true;
						}
					} else if ((sender.hasPermission("spawnx.randomspawn.normal")) || (sender.hasPermission("spawnx.*")) || (sender.hasPermission("spawnx.randomspawn.*"))) {
						// The radius comes from RandomSpawnsBlocks.Normal, which must be at least
						// 1 for setRandomSpawnLocation.
						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Normal"));
						p.sendMessage(colorize(language("normalrandomspawn-message")));
					} else {
						sender.sendMessage(colorize(language("nopermission-message")));
					}
				} return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("nearrandomspawn")) {
			if(sender instanceof Player) {
				if (getConfig().getBoolean("Enable.Randomspawn.Near")) {
					if ((!randomspawncooldown(p) && (!p.hasPermission("spawnx.cooldown.randomspawn") && !p.hasPermission("spawnx.cooldown.*") && !p.hasPermission("sf.*")))) { // If randomspawn cooldown its active
						if(!randomspawncooldown(p)) {
							p.sendMessage(colorize(language("cooldown-message").replaceAll("%timeleft%",String.valueOf(this.secondsleft))));
							return true;
						}
					} else if ((sender.hasPermission("spawnx.randomspawn.near")) || (sender.hasPermission("spawnx.*")) || (sender.hasPermission("spawnx.randomspawn.*"))) {
						// The radius comes from RandomSpawnsBlocks.Near.
						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Near"));
						p.sendMessage(colorize(language("nearrandomspawn-message")));
					} else {
						sender.sendMessage(colorize(language("nopermission-message")));
					}
				} return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("farrandomspawn")) {
			if(sender instanceof Player) {
				if (getConfig().getBoolean("Enable.Randomspawn.Far")) {
					if ((!randomspawncooldown(p) && (!p.hasPermission("spawnx.cooldown.randomspawn") && !p.hasPermission("spawnx.cooldown.*") && !p.hasPermission("sf.*")))) { // If randomspawn cooldown its active
						if(!randomspawncooldown(p)) {
							p.sendMessage(colorize(language("cooldown-message").replaceAll("%timeleft%",String.valueOf(this.secondsleft))));
							return true;
						}
					} else if ((sender.hasPermission("spawnx.randomspawn.far")) || (sender.hasPermission("spawnx.*")) || (sender.hasPermission("spawnx.randomspawn.*"))) {
						// The radius comes from RandomSpawnsBlocks.Far.
						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Far"));
						p.sendMessage(colorize(language("farrandomspawn-message")));
					} else {
						sender.sendMessage(colorize(language("nopermission-message")));
					}
				} return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("massiverandomspawn")) {
			if(sender instanceof Player) {
				if (getConfig().getBoolean("Enable.Randomspawn.Massive")) {
					if ((!randomspawncooldown(p) && (!p.hasPermission("spawnx.cooldown.randomspawn") && !p.hasPermission("spawnx.cooldown.*") && !p.hasPermission("sf.*")))) { // If randomspawn cooldown its active
						if(!randomspawncooldown(p)) {
							p.sendMessage(colorize(language("cooldown-message").replaceAll("%timeleft%",String.valueOf(this.secondsleft))));
							return true;
						}
					} else if ((sender.hasPermission("spawnx.randomspawn.massive")) || (sender.hasPermission("spawnx.*")) || (sender.hasPermission("spawnx.randomspawn.*"))) {
						// The radius comes from RandomSpawnsBlocks.Massive.
						setRandomSpawnLocation(p, getConfig().getInt("RandomSpawnsBlocks.Massive"));
						p.sendMessage(colorize(language("massiverandomspawn-message")));
					} else {
						sender.sendMessage(colorize(language("nopermission-message")));
					}
				} return true;
			}
		} else 
			return false;
		return false;
	}
}
