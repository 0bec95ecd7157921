// The stand-in server's class loader for one plug-in (stubs/, see README): it loads the plug-in's jar, or its
// classes folder, and holds its plugin.yml, data folder and logger for JavaPlugin.
package standin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
    public final PluginDescriptionFile description;
    public final File dataFolder;
    public final Logger logger;

    PluginClassLoader(File file, StandInServer server) throws IOException {
        super(new URL[] {file.toURI().toURL()}, StandInServer.class.getClassLoader());
        URL yml = findResource("plugin.yml");
        if (yml == null) {
            throw new FileNotFoundException("No plugin.yml in " + file);
        }
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        dataFolder = new File(server.folder, "plugins/" + description.getName());
        logger = server.logger("[" + description.getName() + "] ");
    }
}
