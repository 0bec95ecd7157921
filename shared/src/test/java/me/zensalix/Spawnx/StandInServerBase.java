package me.zensalix.Spawnx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the part's plug-in, from target/classes, on a stand-in server whose working folder is a temporary one. */
abstract class StandInServerBase {
    @TempDir
    File folder;
    StandInServer server;

    /** Writes config.yml as shipped but with the updater, metrics and spawn delay off and these path, value pairs. */
    void start(Object... settings) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
        config.set("Enable.Updater", false);
        config.set("Enable.Metrics", false);
        config.set("SpawnDelay", 0);
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(data("config.yml"));
        server = new StandInServer(folder);
        server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
        System.clearProperty("update.resource.2429");
    }

    File data(String name) {
        return new File(folder, "plugins/Spawnx/" + name);
    }

    void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    /** A message of the shipped english.yml as the plug-in colours it. */
    static String english(String key) {
        return YamlConfiguration.loadConfiguration(new File("target/classes/english.yml")).getString(key).replace("&", "§").replace("%apostrophe%", "'s");
    }

    String last(String player) {
        List<String> sent = server.sent(player);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Every teleport of the player so far, as world, x, y, z, yaw, pitch. */
    List<String> teleports(String player) {
        String prefix = "[teleport] " + player + " -> ";
        return server.output().stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    /** Asserts the output's lines from the first one holding from on. */
    void assertOutputFrom(String from, String... lines) {
        List<String> output = server.output();
        int at = output.indexOf(from);
        assertEquals(List.of(lines), output.subList(at, Math.min(output.size(), at + lines.length)), String.join("\n", output));
    }
}
