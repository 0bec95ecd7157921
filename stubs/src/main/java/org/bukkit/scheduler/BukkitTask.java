// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask (stubs/, see README).
package org.bukkit.scheduler;

public interface BukkitTask {
}
