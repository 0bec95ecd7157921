// Stand-in for a player on a Bukkit server (stubs/, see README): it holds exactly the permissions it joined with,
// and the server prints what it is sent, its teleports and its health changes.
package standin;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final Set<String> permissions;
    private Location location;
    private double health = 20;

    StandInPlayer(StandInServer server, String name, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
        this.location = location;
    }

    /** Where the player walked to, without a teleport. */
    void walkTo(Location to) {
        location = to;
    }

    /** Locations are mutable, so the player keeps and hands out copies. */
    private static Location copy(Location at) {
        return new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch());
    }

    @Override
    public Location getLocation() {
        return copy(location);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() == null) {
            throw new IllegalArgumentException("The location has no world");
        }
        location = copy(to);
        server.print("[teleport] " + name + " -> " + to);
        return true;
    }

    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(to);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        server.print("[health] " + name + ": " + this.health + " -> " + health);
        this.health = health;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
