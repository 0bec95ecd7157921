// Stand-in for the Bukkit API's org.bukkit.event.HandlerList (stubs/, see README): it holds every registered
// @EventHandler method, and hands each event to those whose parameter type accepts it.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** The stand-in PluginManager's registerEvents. */
    public static void register(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** The stand-in server's way of firing an event. */
    public static void call(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(), e).printStackTrace();
                }
            }
        }
    }

    public static void unregisterAll() {
        handlers.clear();
    }

    public static void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }
}
