// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerTeleportEvent (stubs/, see README): it holds the
// causes a teleport is given.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {
    public enum TeleportCause {
        COMMAND
    }

    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }
}
