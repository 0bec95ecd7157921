// Stand-in for the Bukkit API's org.bukkit.command.CommandSender (stubs/, see README).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    Server getServer();

    boolean hasPermission(String name);
}
