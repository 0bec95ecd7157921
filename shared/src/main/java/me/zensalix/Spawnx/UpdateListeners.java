/*
 * On each player join, runs an update check if the updater is enabled in config and the player
 * holds an update permission, and greets two fixed accounts by name. The check runs in an async
 * task. It reads one line from the update service, converts it and the local version with the
 * plugin's getVersionNumber, and messages the player when the online number is larger. A failure
 * while reading or parsing sends the configured failure message instead.
 */
package me.zensalix.Spawnx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateListeners implements Listener {
	private Main plugin;

	public UpdateListeners(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();

		if (((this.plugin.getConfig().getBoolean("Enable.Updater") == true))
				&& ((p.hasPermission("spawnx.updatenotify")) || (p.hasPermission("spawnx.*")))) {

			// The lookup runs off the main thread, with timeouts, so a slow update site does not
			// hold up the join or the server.
			Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
				try {
					// The plugin's project id is appended to the query. The built URL is stored on
					// the plugin, so each later join overwrites it.
					this.plugin.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.plugin.project);

					URLConnection con = this.plugin.checkURL.openConnection();
					con.setConnectTimeout(3500);
					con.setReadTimeout(7000);
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
					// Only the first line of the response is read, and it is used as the latest
					// published version string.
					String version = in.readLine();
					in.close();
					String currentVersion = this.plugin.getDescription().getVersion();

					int localversion = this.plugin.getVersionNumber(this.plugin.getDescription().getVersion());
					int onlineVersion = this.plugin.getVersionNumber(version);

					// An equal or lower online number sends nothing, so a server running a newer
					// local build stays quiet.
					if (onlineVersion > localversion) {
						p.sendMessage(this.plugin.colorize(
								this.plugin.language("newupdate-message").replaceAll("%current_version%", String.valueOf(currentVersion))
										.replaceAll("%new_version%", String.valueOf(version))
										+ " &2https://www.spigotmc.org/resources/spawnx.2429/"));
					}
				} catch (MalformedURLException e1) {
				} catch (IOException ex) {
					p.sendMessage(this.plugin.colorize(this.plugin.language("failedtocheckupdate-message")));
				} catch (NullPointerException ex) {
					p.sendMessage(this.plugin.colorize(this.plugin.language("failedtocheckupdate-message")));
				} catch (Exception ex) {
					p.sendMessage(this.plugin.colorize(this.plugin.language("failedtocheckupdate-message")));
				}
			});
		}
		// Greets the plugin developers when they join a server running the plugin
		if (p.getName().equals("devplayerone") || p.getName().equals("devplayertwo")
				) {
			p.sendMessage(this.plugin.colorize("&aBienvenido " + p.getName() + " a un servidor con Spawnx. Version del plugin: &2" + this.plugin.PluginYml.getVersion()));
		}
	}
}
