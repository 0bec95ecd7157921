/*
 * Holds the temporary folder, the test server and the helpers that both parts' MainTest use, plus
 * tests of behaviour the two parts share, which run in each subclass. start() writes config.yml
 * into the plug-in's data folder before the server loads the plug-in from target/classes, so the
 * plug-in reads those settings when it enables. The other helpers read what the server recorded:
 * chat per player, output lines, and teleports filtered from that output. After each test, stop()
 * shuts the server down and clears the update properties, so they do not carry into the next test.
 */
package me.zensalix.Spawnx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** Tests of what both parts do alike; it starts the part's plug-in, from target/classes, on a stand-in server whose working folder is a temporary one. */
abstract class StandInServerBase {
    /**
     * Read once, by a path relative to the working folder, so the tests must run from the module
     * folder. english() builds every expected message from it.
     */
    private static final YamlConfiguration ENGLISH = YamlConfiguration.loadConfiguration(new File("target/classes/english.yml"));
    /**
     * JUnit gives each test a new empty folder, so no file carries over between tests.
     */
    @TempDir
    File folder;
    StandInServer server;

    /** Writes config.yml as shipped but with the updater, metrics and spawn delay off and these path, value pairs. */
    void start(Object... settings) throws Exception {
        // Settings come as key, value pairs: an odd count fails on the last key, and a key that is
        // not a String throws ClassCastException.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
        config.set("Enable.Updater", false);
        config.set("Enable.Metrics", false);
        config.set("SpawnDelay", 0);
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        // The file is saved before the server is created.
        config.save(data("config.yml"));
        server = new StandInServer(folder);
        server.load(new File("target/classes"));
    }

    /** Lets a spawn delay of one second pass, in server ticks. */
    void waitOneSecond() {
        // The server runs 20 ticks a second.
        server.advance(20);
    }

    void saveSpawn(String x, String y, String z) {
        // The values go into the move line as written, so "3.5" stays 3.5. The admin quits so it
        // is not online afterwards.
        run("join Admin spawnx.setspawn", "move Admin " + x + " " + y + " " + z, "Admin /setspawn", "quit Admin");
    }

    /**
     * Upper case, a file name and a native spelling are all accepted. An unknown name or an empty
     * value falls back to English with a warning.
     */
    @ParameterizedTest
    @CsvSource({"US, English language chosen correctly.", "english.yml, English language chosen correctly.", "ES, Spanish language chosen correctly.",
        "español, Spanish language chosen correctly.", "spanish.yml, Spanish language chosen correctly.",
        "german, 'The language setted is wrong, please check the config file. Choosing english as default.'",
        "'', 'The language setted is wrong, please check the config file. Choosing english as default.'"})
    void languageSetting(String language, String log) throws Exception {
        start("Language", language);
        assertTrue(server.output().contains("[Spawnx] " + log));
    }

    @Test
    void delayedSpawnIsCancelledByMovingDamageOrQuitting() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        run("join Mover spawnx.spawn", "join Hurt spawnx.spawn", "join Hitter spawnx.spawn", "join Leaver spawnx.spawn");
        run("Mover /spawn", "Hurt /spawn", "Hitter /spawn", "Leaver /spawn");
        // In turn: a move, plain damage, damage dealt by one waiting player to another, and a
        // quit. Both sides of the hit have their spawn cancelled.
        run("move Mover 1 65 0", "damage Hurt 1", "damage Mover 1 Hitter", "quit Leaver");
        // The one-second wait must end with no teleport for any of the four players.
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
                // The player is moved back to the origin before each try, so every landing is
                // measured from 0, 0.
                run("move Steve 0 65 0", "Steve /" + kind[0]);
                List<String> teleports = teleports("Steve");
                String[] to = teleports.get(teleports.size() - 1).split(", ");
                assertEquals(english(kind[1] + "randomspawn-message"), last("Steve"));
                int radius = Integer.parseInt(kind[2]);
                for (String axis : new String[] {to[1], to[3]}) {
                    assertTrue(Math.abs(Double.parseDouble(axis)) <= radius, kind[0] + " " + axis);
                }
                // The landing block, taken with the coordinates cast to int, must be air.
                assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt((int) Double.parseDouble(to[1]), (int) Double.parseDouble(to[2]), (int) Double.parseDouble(to[3])).getType());
            }
        }
        // Entries 11 to 15 are the far spawns, after five normal and five near ones. At least one
        // landing outside 1 block shows that far does not use the near radius.
        assertTrue(teleports("Steve").stream().skip(10).limit(5).anyMatch(to -> Math.abs(Double.parseDouble(to.split(", ")[1])) > 1), "far reads its own radius");
    }

    @Test
    void spawnInAWorldThatIsNotLoadedOrNamedFallsBackToTheWorldSpawn() throws Exception {
        start();
        saveSpawn("9", "70", "9");
        Path saved = data("spawnconfig.yml").toPath();
        String text = Files.readString(saved);
        // The spawn's world is first changed to one that is not loaded, then its name is removed.
        // Each time /spawn still lands on 9, 70, 9 in world.
        for (String world : new String[] {"World: world_nether", ""}) {
            Files.writeString(saved, text.replace("World: world", world));
            // The player quits at the end of each round so the next join starts fresh.
            run("/spawnx reload", "join Steve spawnx.spawn", "move Steve 1 65 1", "Steve /spawn", "quit Steve");
        }
        assertEquals(List.of("world, 9.0, 70.0, 9.0, 0.0, 0.0", "world, 9.0, 70.0, 9.0, 0.0, 0.0"), teleports("Steve"));
    }

    @Test
    void aMessageMissingFromEnglishYmlIsSentAsItsKey() throws Exception {
        start();
        // With the key gone from english.yml after the reload, the player receives the key name
        // itself.
        removeKey("english.yml", "spawn-message");
        run("/spawnx reload", "join Steve spawnx.spawn", "Steve /spawn");
        assertEquals("spawn-message", last("Steve"));
    }

    @Test
    void randomSpawnOverTheVoidStopsAtTheBottomAndPlacesCobblestone() throws Exception {
        // Steps 16 blocks along z = 8 until y = 0 is air, a column over the void, and allows a
        // 1-block radius with two retries.
        start("RandomSpawnsBlocks.Near", 1, "MaxFailureNumberRandomSpawn", 2);
        int x = 8;
        while (Bukkit.getWorld("world").getBlockAt(x, 0, 8).getType() != Material.AIR) {
            x += 16;
        }
        run("join Steve spawnx.*", "move Steve " + x + " 65 8");
        // The command must return within ten seconds, which an endless downward search would not.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run("Steve /nearrandomspawn"));
        assertTrue(server.output().stream().anyMatch(line -> line.matches("\\[block] world \\d+, [0-3], \\d+ -> COBBLESTONE")));
    }

    /** A listener of another plug-in. */
    public static class JoinCounter implements Listener {
        int joins;

        @EventHandler
        public void onJoin(PlayerJoinEvent event) {
            joins++;
        }
    }

    @Test
    void reloadKeepsTheListenersOfOtherPlugins() throws Exception {
        start();
        JoinCounter counter = new JoinCounter();
        // Registered in the name of Essentials. After the Spawnx reload, one join must still reach
        // it exactly once.
        Bukkit.getPluginManager().registerEvents(counter, Bukkit.getPluginManager().getPlugin("Essentials"));
        run("/spawnx reload", "join Steve");
        assertEquals(1, counter.joins);
    }

    @Test
    void aSlowUpdateSiteDoesNotHoldUpAJoin() throws Exception {
        start("Enable.Updater", true);
        System.setProperty("update.resource.2429", "9.0");
        // update.delay slows the update check, so the notice must not be there right after the
        // join returns. It comes only after awaitAsync.
        System.setProperty("update.delay", "1000");
        run("join Steve spawnx.updatenotify");
        assertEquals(null, last("Steve"));
        server.awaitAsync();
        assertTrue(last("Steve").contains("9.0"), last("Steve"));
    }

    @AfterEach
    void stop() {
        // Stops the server that the last start() made, then clears the update properties.
        server.stop();
        System.clearProperty("update.resource.2429");
        System.clearProperty("update.delay");
    }

    File data(String name) {
        // The plug-in's data folder under the temporary server folder.
        return new File(folder, "plugins/Spawnx/" + name);
    }

    /** Takes a key out of one of the plug-in's YAML files, as a server owner editing it would. */
    void removeKey(String file, String key) throws Exception {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(data(file));
        // Setting a key to null removes it from the YAML before it is saved.
        yaml.set(key, null);
        yaml.save(data(file));
    }

    void run(String... lines) {
        for (String line : lines) {
            // Lines are "join name permissions...", "move name x y z", "damage name amount
            // [attacker]", "quit name", "name /command", or "/command" for the console.
            server.run(line);
        }
    }

    /** A message of the shipped english.yml as the plug-in colours it. */
    static String english(String key) {
        // Colour codes go from & to §, and %apostrophe% becomes 's, matching what the plug-in
        // sends. A missing key throws NullPointerException.
        return ENGLISH.getString(key).replace("&", "§").replace("%apostrophe%", "'s");
    }

    String last(String player) {
        List<String> sent = server.sent(player);
        // null when the player has received nothing.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Every teleport of the player so far, as world, x, y, z, yaw, pitch. */
    List<String> teleports(String player) {
        String prefix = "[teleport] " + player + " -> ";
        // Strips the "[teleport] name -> " prefix: "[teleport] Steve -> world, 0.0, 65.0, 0.0,
        // 0.0, 0.0" gives "world, 0.0, 65.0, 0.0, 0.0, 0.0".
        return server.output().stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }
}
