// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin (stubs/, see README): a plug-in's main class.
// Its plugin.yml, data folder and logger come from the class loader that the stand-in server loads it with, so
// they work from the constructor on.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginClassLoader;

public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
    private boolean enabled;
    private FileConfiguration config;

    public JavaPlugin() {
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return loader.description;
    }

    public final File getDataFolder() {
        return loader.dataFolder;
    }

    public final Server getServer() {
        return Bukkit.getServer();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** The stand-in server's way of enabling and disabling a plug-in. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    /** config.yml of the data folder, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        URL resource = loader.findResource("config.yml");
        if (resource != null) {
            YamlConfiguration defaults = new YamlConfiguration();
            try (InputStream in = resource.openStream()) {
                defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | InvalidConfigurationException e) {
                throw new IllegalStateException("Cannot read the jar's config.yml", e);
            }
            config.setDefaults(defaults);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a resource of the jar to the data folder, unless the file is there and replace is false. */
    public void saveResource(String resourcePath, boolean replace) {
        URL resource = loader.findResource(resourcePath);
        if (resource == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File out = new File(getDataFolder(), resourcePath);
        if (replace || !out.exists()) {
            out.getParentFile().mkdirs();
            try (InputStream in = resource.openStream()) {
                Files.write(out.toPath(), in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public Logger getLogger() {
        return loader.logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
