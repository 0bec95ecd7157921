// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration (stubs/, see README): values
// under dotted paths, with defaults, read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {
    protected Map<String, Object> values = new LinkedHashMap<>();
    private Map<String, Object> defaults = new LinkedHashMap<>();
    protected FileConfigurationOptions options = new FileConfigurationOptions();

    /** Takes the values of another configuration as this one's defaults (the stand-in JavaPlugin's own use). */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults.values;
    }

    private static Object find(Map<String, Object> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    /** Adds what defaults has and target lacks to target. */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> defaults) {
        defaults.forEach((key, value) -> {
            if (value instanceof Map) {
                target.putIfAbsent(key, new LinkedHashMap<String, Object>());
                if (target.get(key) instanceof Map) {
                    merge((Map<String, Object>) target.get(key), (Map<String, Object>) value);
                }
            } else {
                target.putIfAbsent(key, value);
            }
        });
    }

    private Object value(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = value(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return value(path) instanceof Number number ? number.intValue() : 0;
    }

    public double getDouble(String path) {
        return value(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return value(path) instanceof Boolean value ? value : def;
    }

    public boolean contains(String path) {
        return value(path) != null;
    }

    /**
     * Unlike Bukkit, this stub ignores copyDefaults here: only values count, where Bukkit also
     * counts defaults once copyDefaults is on.
     */
    public boolean isSet(String path) {
        return find(values, path) != null;
    }

    public void set(String path, Object value) {
        put(values, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        // This stub merges defaults into the values themselves, and only in save(File), so
        // saveToString alone leaves them out; in Bukkit, copyDefaults adds them to every listing
        // of the values, saveToString included.
        if (options.copyDefaults) {
            merge(values, defaults);
        }
        StringBuilder text = new StringBuilder();
        if (options.header != null) {
            for (String line : options.header.split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text.append(saveToString()), StandardCharsets.UTF_8);
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
