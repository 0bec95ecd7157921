// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfigurationOptions (stubs/, see README).
package org.bukkit.configuration.file;

/**
 * Has only Bukkit's header and copyDefaults options.
 */
public class YamlConfigurationOptions extends FileConfigurationOptions {
    @Override
    public YamlConfigurationOptions header(String header) {
        super.header(header);
        return this;
    }

    @Override
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        super.copyDefaults(copyDefaults);
        return this;
    }
}
