// Stand-in for the Bukkit API's org.bukkit.entity.Player (stubs/, see README); standin.StandInPlayer implements it.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Damageable, CommandSender {
}
