// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile (stubs/, see README): a plug-in's
// plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yml = new Yaml().load(stream);
        // In this stub a missing name, version or main gives a NullPointerException, where Bukkit
        // throws InvalidDescriptionException.
        name = yml.get("name").toString();
        version = yml.get("version").toString();
        main = yml.get("main").toString();
        commands = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = Map.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Each command's name with its settings (aliases, usage). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
