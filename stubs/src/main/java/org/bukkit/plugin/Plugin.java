// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin (stubs/, see README).
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();
}
