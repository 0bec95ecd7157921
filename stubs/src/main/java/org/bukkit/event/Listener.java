// Stand-in for the Bukkit API's org.bukkit.event.Listener (stubs/, see README).
package org.bukkit.event;

public interface Listener {
}
