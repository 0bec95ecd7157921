/*
 * Stores a single spawn point in the plugin's modes configuration and sends players to it, either
 * at once or after a configured delay. setServerSpawn writes the world name, coordinates, yaw and
 * pitch under the Spawn keys and saves the file, while getServerSpawnLocation rebuilds a Location
 * from those same keys. spawnPlayerWithDelay reads SpawnDelay from the main config and hands the
 * teleport to TeleportUtilities, using the plugin's spawndelay collection as state shared with
 * other code.
 */
package me.zensalix.Spawnx.Utilities;

import java.io.IOException;
import java.util.Objects;

import me.zensalix.Spawnx.Hooks.Essentials;
import me.zensalix.Spawnx.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SpawnUtilities
{
    /**
     * Resolved once, when the shared instance is built at class load; every method reads
     * configuration through this reference.
     */
    public Main plugin = (Main) Bukkit.getPluginManager().getPlugin("Spawnx");
    static SpawnUtilities instance = new SpawnUtilities();

    public static SpawnUtilities getInstance()
    {
        return instance;
    }

    /**
     * A saved spawn that is missing, has no world or names a world that is not loaded falls back to
     * the spawn point of the player's current world.
     */
    public Location getServerSpawnLocation(Player player) {
        try {
            // requireNonNull turns a world name that matches no loaded world into a
            // NullPointerException, which the catch below handles.
            World world = Objects.requireNonNull(Bukkit.getWorld(plugin.modesconfiguration.getString("Spawn.World")));
            // Numeric keys that are absent read as 0, so a partly written spawn yields coordinates
            // at the origin rather than an error.
            double x = plugin.modesconfiguration.getDouble("Spawn.X");
            double y = plugin.modesconfiguration.getDouble("Spawn.Y");
            double z = plugin.modesconfiguration.getDouble("Spawn.Z");
            float yaw = (float) plugin.modesconfiguration.getDouble("Spawn.Yaw");
            float pitch = (float) plugin.modesconfiguration.getDouble("Spawn.Pitch");
            return new Location(world, x, y, z, yaw, pitch);
        }
        catch (NullPointerException | IllegalArgumentException ex) {
            plugin.getLogger().warning("Something went wrong when spawning. Please try setting the spawn back again or report to author!");
            ex.printStackTrace();
            return player.getWorld().getSpawnLocation();
        }
    }

    public void setServerSpawn(Player player)
    {
        // The world's own spawn gets floored block coordinates, e.g. X -3.7 becomes -4, while the
        // config keeps the exact -3.7 plus facing.
        player.getWorld().setSpawnLocation(player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());
        Location loc = player.getLocation();
        String world = loc.getWorld().getName();
        double x = loc.getX();
        double y = loc.getY();
        double z = loc.getZ();
        float yaw = loc.getYaw();
        float pitch = loc.getPitch();
        plugin.modesconfiguration.set("Spawn.World", world);
        plugin.modesconfiguration.set("Spawn.X", x);
        plugin.modesconfiguration.set("Spawn.Y", y);
        plugin.modesconfiguration.set("Spawn.Z", z);
        plugin.modesconfiguration.set("Spawn.Yaw", yaw);
        plugin.modesconfiguration.set("Spawn.Pitch", pitch);
        // A failed save is only printed; the values set above stay in memory and are still used
        // until the file is reloaded.
        try {
            this.plugin.modesconfiguration.save(this.plugin.modesfile);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void spawnPlayerWithDelay(final Player player)
    {
        // The delayed path is taken only when SpawnDelay is positive and the player lacks the
        // bypass permission; SpawnDelay 0, or holding the bypass, teleports immediately below.
        if (!(plugin.getConfig().getInt("SpawnDelay") <= 0 || player.hasPermission("spawnx.delay.bypass") )) {

            if (plugin.getConfig().getInt("SpawnDelay") >= 1) {
                // Membership gates the delayed task: removing the player from spawndelay before it
                // fires skips the teleport. A player is listed once, however often requested.
                if (!plugin.spawndelay.contains(player)) {
                    plugin.spawndelay.add(player);
                }
                // Bukkit runs 20 ticks per second, so SpawnDelay 5 schedules the task 100 ticks
                // later.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Only teleport if the player is still waiting for this delayed spawn
                        if (plugin.spawndelay.contains(player)) {
                            Essentials.setLastLocation(player);
                            TeleportUtilities.getInstance().regularTPLocation(player, getServerSpawnLocation(player));
                            plugin.spawndelay.remove(player);
                            player.sendMessage(plugin.colorize(plugin.language("spawn-message")));
                        }
                    }
                }.runTaskLater(plugin, 20L * plugin.getConfig().getInt("SpawnDelay"));
            }
            // Returning here keeps the immediate teleport below from also running; only the
            // delayed path sends the spawn message.
            return;
        }
        Essentials.setLastLocation(player);
        TeleportUtilities.getInstance().regularTPLocation(player, getServerSpawnLocation(player));
    }

}
