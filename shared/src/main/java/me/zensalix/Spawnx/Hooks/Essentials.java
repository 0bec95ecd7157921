/*
 * Passes a player's current location to Essentials as that user's last location, through the
 * static essentials handle, which other code must set first. The call does nothing when the handle
 * is null, no plugin named Essentials is registered, or Essentials throws.
 */
package me.zensalix.Spawnx.Hooks;

import com.earth2me.essentials.IEssentials;

import me.zensalix.Spawnx.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

@SuppressWarnings("deprecation")
public class Essentials implements Listener {
	static Essentials instance = new Essentials();

	public static Essentials getInstance() {
		return instance;
	}

	public static IEssentials essentials;

	public static void setLastLocation(Player player) {
		if (essentials != null) {
			try {
				Plugin plugin = Main.plugin.getServer().getPluginManager().getPlugin("Essentials");
				if (plugin == null) {
					return;
				}
				if (essentials != null) {
					essentials.getUser(player).setLastLocation(player.getLocation());
				}
			} catch (Exception Ex) {
				return;
			}
		}
	}
}
