package me.zensalix.Spawnx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Tests of what both parts do alike; it starts the part's plug-in, from target/classes, on a stand-in server whose working folder is a temporary one. */
abstract class StandInServerBase {
    private static final YamlConfiguration ENGLISH = YamlConfiguration.loadConfiguration(new File("target/classes/english.yml"));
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

    /** Lets a spawn delay of one second pass: part 001 counts it in server ticks, part 002 on a timer of its own. */
    abstract void waitOneSecond() throws InterruptedException;

    void saveSpawn(String x, String y, String z) {
        run("join Admin spawnx.setspawn", "move Admin " + x + " " + y + " " + z, "Admin /setspawn", "quit Admin");
    }

    @Test
    void delayedSpawnIsCancelledByMovingDamageOrQuitting() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        run("join Mover spawnx.spawn", "join Hurt spawnx.spawn", "join Hitter spawnx.spawn", "join Leaver spawnx.spawn");
        run("Mover /spawn", "Hurt /spawn", "Hitter /spawn", "Leaver /spawn");
        run("move Mover 1 65 0", "damage Hurt 1", "damage Mover 1 Hitter", "quit Leaver");
        waitOneSecond();
        assertEquals(english("spawncancelledmove-message"), last("Mover"));
        assertEquals(english("spawncancelleddamage-message"), last("Hurt"));
        assertEquals(english("spawncancelleddamage-message"), last("Hitter"));
        assertTrue(server.output().stream().noneMatch(line -> line.startsWith("[teleport]")));
    }

    @Test
    void randomSpawnsLandWithinTheirRadius() throws Exception {
        start("Cooldowns.RandomSpawn", 0, "RandomSpawnsBlocks.Normal", 40, "RandomSpawnsBlocks.Near", 1, "RandomSpawnsBlocks.Far", 3000,
                "RandomSpawnsBlocks.Massive", 9000);
        run("join Steve spawnx.randomspawn.*");
        String[][] kinds = {{"randomspawn", "normal", "40"}, {"nearrandomspawn", "near", "1"}, {"farrandomspawn", "far", "3000"}, {"massiverandomspawn", "massive", "9000"}};
        for (String[] kind : kinds) {
            for (int i = 0; i < 5; i++) {
                run("move Steve 0 65 0", "Steve /" + kind[0]);
                List<String> teleports = teleports("Steve");
                String[] to = teleports.get(teleports.size() - 1).split(", ");
                assertEquals(english(kind[1] + "randomspawn-message"), last("Steve"));
                int radius = Integer.parseInt(kind[2]);
                for (String axis : new String[] {to[1], to[3]}) {
                    assertTrue(Math.abs(Double.parseDouble(axis)) <= radius, kind[0] + " " + axis);
                }
                assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt((int) Double.parseDouble(to[1]), (int) Double.parseDouble(to[2]), (int) Double.parseDouble(to[3])).getType());
            }
        }
        assertTrue(teleports("Steve").stream().skip(10).limit(5).anyMatch(to -> Math.abs(Double.parseDouble(to.split(", ")[1])) > 1), "far reads its own radius");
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
        return ENGLISH.getString(key).replace("&", "§").replace("%apostrophe%", "'s");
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
}
