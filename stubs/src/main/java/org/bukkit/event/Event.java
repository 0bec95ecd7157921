// Stand-in for the Bukkit API's org.bukkit.event.Event (stubs/, see README).
package org.bukkit.event;

public abstract class Event {
}
