// Stand-in for the Bukkit API's org.bukkit.Server (stubs/, see README); standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares just a few of the many methods Bukkit's Server has.
 */
public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Player getPlayer(String name);

    ConsoleCommandSender getConsoleSender();

    World getWorld(String name);

    Logger getLogger();

    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();
}
