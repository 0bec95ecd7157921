// Stand-in for the Essentials plug-in (stubs/, see README): the stand-in server loads it as the plug-in named
// Essentials; it keeps one User, with its last location, for each player.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.User;

class StandInEssentials implements IEssentials {
    private final PluginDescriptionFile description = new PluginDescriptionFile("Essentials", "1.0", StandInEssentials.class.getName());
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Logger logger;

    StandInEssentials(Logger logger) {
        this.logger = logger;
    }

    @Override
    public User getUser(Player base) {
        return users.computeIfAbsent(base.getName(), name -> new User(base));
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
