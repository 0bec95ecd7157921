/*
 * Teleports players asynchronously through PaperLib after recording their previous location with
 * the Essentials hook. regularTPLocation stores the last location, tpLocation tags the move with
 * the COMMAND cause, and safeTeleport issues it and logs a warning if it fails.
 */
package me.zensalix.Spawnx.Utilities;

import io.papermc.lib.PaperLib;

import me.zensalix.Spawnx.Hooks.Essentials;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class TeleportUtilities
{
    static TeleportUtilities instance = new TeleportUtilities();

    public static TeleportUtilities getInstance()
    {
        return instance;
    }

    public void safeTeleport(Player player, Location destination, PlayerTeleportEvent.TeleportCause cause)
    {
        // The callback runs when the future completes, possibly after this method has returned; no
        // caller waits on the result.
        PaperLib.teleportAsync(player, destination, cause).thenAccept(result -> {
            if (!result) {
                Bukkit.getLogger().warning("There was an issue while trying to teleport " + player.getName() + " to this location: " + destination.getWorld() + " (" + destination.getBlockX() + ", " + destination.getBlockY() + ", " + destination.getBlockZ() + ")");
            }
        });
    }

    public void regularTPLocation(Player sender, Location loc)
    {
        // Recorded before the teleport starts, so the stored location is the player's origin, not
        // the destination.
        Essentials.setLastLocation(sender);
        tpLocation(sender, loc);
    }

    private void tpLocation(Player sender, Location loc)
    {
        safeTeleport(sender, loc, PlayerTeleportEvent.TeleportCause.COMMAND);
    }
}
