// Stand-in for the Essentials plug-in's com.earth2me.essentials.User (stubs/, see README): it keeps a player's
// last location, which Essentials' /back returns to, and reports it on the console.
package com.earth2me.essentials;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class User {
    private final Player base;
    private Location lastLocation;

    public User(Player base) {
        this.base = base;
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
        Bukkit.getLogger().info("[Essentials] Last location of " + base.getName() + ": " + lastLocation);
    }
}
