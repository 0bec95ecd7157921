/*
 * Starts the plug-in through the inherited start() with a rewritten config.yml, drives it with
 * console and player lines through run(), and checks the chat each player got, the server output,
 * the teleport log lines and the YAML files the plug-in saved. The system property
 * update.resource.2429 sets what the update check reports, and the base class clears it after each
 * test. Update checks that run off the main thread are asserted only after server.awaitAsync().
 * Spawn delays are let pass with server.advance() in ticks, at 20 a second.
 */
package me.zensalix.Spawnx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Part 001 run on the stand-in server. */
class MainTest extends StandInServerBase {
    /**
     * Appended, with its leading space, to the newupdate-message text, so each expected update
     * notice is the coloured message, one space, then this text.
     */
    private static final String LINK = " §2https://www.spigotmc.org/resources/spawnx.2429/";

    @Test
    void enableWritesTheFilesAndHooksEssentials() throws Exception {
        // Any value the plug-in takes as Spanish works here; it must both log the Spanish choice
        // and turn the help page into Spanish.
        start("Language", "es");
        for (String name : new String[] {"config.yml", "english.yml", "spanish.yml", "spawnconfig.yml"}) {
            assertTrue(data(name).isFile(), name);
        }
        List<String> output = server.output();
        // The failure message joins the whole output, one line per entry, so a missing log line
        // can be seen next to what was logged instead.
        assertTrue(output.containsAll(List.of("[Spawnx] Spanish language chosen correctly.", "[Spawnx] Hooked with Essentials succesfully.",
                "[Spawnx] Plugin enabled. Plugin created by ExampleAuthor")), String.join("\n", output));
        // A bare /spawnx from the console shows the help page, and the /spawn line must come from
        // spanish.yml.
        run("/spawnx");
        assertTrue(server.output().contains("§6/spawn§4 - §fTe teletransporta al spawn."));
    }

    @Test
    void reloadReadsTheEditedFilesAgainAndSpanishFallsBackToEnglish() throws Exception {
        start();
        // Both files are edited on disk after enable, so only a reload can pick up the change.
        removeKey("spanish.yml", "spawn-helpmessage");
        // The swap works only while the shipped config.yml holds the exact text "Language:
        // english".
        Files.writeString(data("config.yml").toPath(), Files.readString(data("config.yml").toPath()).replace("Language: english", "Language: spanish"));
        // This player has only spawnx.spawn, so the reload is refused and the edited files are not
        // read yet.
        run("join Steve spawnx.spawn", "Steve /spawnx reload");
        assertEquals(english("nopermission-message"), last("Steve"));
        // The console reload reads both edits. Help is then Spanish except the removed /spawn
        // line, which falls back to the English text.
        run("/spawnx reload", "Steve /spawnx help");
        List<String> help = server.sent("Steve");
        assertTrue(help.contains("§6/setspawn§4 - §fPone el spawn donde estás."));
        assertTrue(help.contains("§6/spawn§4 - §fTeleports you to the spawn."));
        // The English fallback must not write the missing key back into spanish.yml.
        assertFalse(YamlConfiguration.loadConfiguration(data("spanish.yml")).contains("spawn-helpmessage"));
        // replaceFirst on "^" only puts the green colour code in front of the expected text.
        assertTrue(server.output().contains("You hace succesfully reloaded Spawnx!".replaceFirst("^", "§a")));
    }

    @Test
    void disableDropsTheListenersAndTheWaitingSpawns() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        run("join Steve spawnx.spawn", "Steve /spawn");
        // Stopping the server disables the plug-in while the one-second spawn of the player is
        // still waiting.
        server.stop();
        run("move Steve 30 65 30");
        // Forty ticks is twice the delay. Neither the wait nor the move may lead to a teleport
        // once the plug-in is off.
        server.advance(40);
        assertEquals(List.of("[Spawnx] Plugin disabled. Plugin created by ExampleAuthor"), server.output().subList(server.output().size() - 1, server.output().size()));
        assertEquals(List.of(), teleports("Steve"));
    }

    @Test
    void helpVersionAndInfo() throws Exception {
        start();
        // Five ways of asking for page 1, including the spx alias and the h short form, must all
        // print the same 10-line page.
        for (String line : new String[] {"/spawnx", "/spawnx 1", "/spawnx help", "/spx h", "/spawnx help 1"}) {
            int before = server.output().size();
            run(line);
            List<String> page = server.output().subList(before, server.output().size());
            // One header line and nine command lines, with /spawnx info as the last.
            assertEquals(10, page.size(), line);
            assertEquals("§6=====§c Show Command - Help Page 1/1 §6=====", page.get(0));
            assertEquals("§6/spawnx info§4 - §fShows information about Spawnx.", page.get(9));
        }
        run("/spawnx version", "/spawnx i");
        // One assertion covers both the version reply and the info reply.
        assertTrue(server.output().containsAll(List.of("§aThe actual version of §2Spawnx §ais: §l2.6", "§2Version: §a2.6")));
    }

    @Test
    void updateCommand() throws Exception {
        start();
        run("join Steve spawnx.update", "join Alex spawnx.spawn");
        // 2.7 is above the plug-in's 2.6, so the check reports a new version.
        System.setProperty("update.resource.2429", "2.7");
        run("Steve /spawnx update");
        server.awaitAsync();
        assertEquals(english("newupdate-message").replace("%current_version%", "2.6").replace("%new_version%", "2.7") + LINK, last("Steve"));
        // An equal version gives the no-update message.
        System.setProperty("update.resource.2429", "2.6");
        run("Steve /spawnx u");
        server.awaitAsync();
        assertEquals(english("didntfoundanupdate-message"), last("Steve"));
        // With the property cleared, the check fails and the player gets the failure message. Alex
        // lacks spawnx.update and is refused.
        System.clearProperty("update.resource.2429");
        run("Steve /spawnx update", "Alex /spawnx update");
        server.awaitAsync();
        assertEquals(english("failedtocheckupdate-message"), last("Steve"));
        assertEquals(english("nopermission-message"), last("Alex"));
    }

    @Test
    void updateCheckAtEnableReportsOnlyANewVersion() throws Exception {
        // At enable the check runs with an equal version. Unlike the command, it must log nothing
        // about finding no update.
        System.setProperty("update.resource.2429", "2.6");
        start("Enable.Updater", true);
        server.awaitAsync();
        assertFalse(server.output().contains(english("didntfoundanupdate-message")));
        // A reload runs the enable check again, and this time it logs the notice for 3.0.
        System.setProperty("update.resource.2429", "3.0");
        run("/spawnx reload");
        server.awaitAsync();
        assertTrue(server.output().contains(english("newupdate-message").replace("%current_version%", "2.6").replace("%new_version%", "3.0") + LINK));
    }

    @Test
    void updateNoticeOnJoin() throws Exception {
        start("Enable.Updater", true);
        // 2.10 must count as newer than 2.6, which neither a decimal reading (2.1) nor a string
        // comparison gives.
        System.setProperty("update.resource.2429", "2.10");
        run("join Steve spawnx.updatenotify", "join Alex spawnx.spawn");
        server.awaitAsync();
        assertEquals(english("newupdate-message").replace("%current_version%", "2.6").replace("%new_version%", "2.10") + LINK, last("Steve"));
        // Without spawnx.updatenotify the joining player is told nothing.
        assertEquals(null, last("Alex"));
        System.clearProperty("update.resource.2429");
        // spawnx.* grants the join notice too. With the property cleared, it shows the failure
        // message.
        run("join Eve spawnx.*");
        server.awaitAsync();
        assertEquals(english("failedtocheckupdate-message"), last("Eve"));
    }

    @Test
    void setSpawn() throws Exception {
        start();
        // One player may set the spawn, one is refused, and the console is told that only a player
        // can do it.
        run("join Steve spawnx.setspawn", "join Alex", "move Steve 10.5 70 -7.25", "Steve /setspawn", "Alex /setspawn", "/setspawn");
        assertEquals(english("setspawn-message"), last("Steve"));
        assertEquals(english("nopermission-message"), last("Alex"));
        assertTrue(server.output().contains(english("instanceofplayer-message")));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(data("spawnconfig.yml"));
        // The saved spawn keeps the exact coordinates, 10.5, 70 and -7.25.
        assertEquals(List.of("world", 10.5, 70.0, -7.25), List.of(saved.getString("Spawn.World"), saved.getDouble("Spawn.X"), saved.getDouble("Spawn.Y"), saved.getDouble("Spawn.Z")));
        // The world spawn takes whole block coordinates, rounding down: 10.5 gives 10 and -7.25
        // gives -8.
        assertEquals("world, 10.0, 70.0, -8.0, 0.0, 0.0", Bukkit.getWorld("world").getSpawnLocation().toString());
    }

    @Test
    void spawnWithoutASavedSpawn() throws Exception {
        start();
        // With no spawn saved, /spawn takes the player to the world spawn at 0, 65, 0 and saves
        // nothing.
        run("join Steve spawnx.spawn", "join Admin spawnx.spawn spawnx.setspawn", "move Steve 5 65 5", "Steve /spawn");
        assertEquals(List.of("world, 0.0, 65.0, 0.0, 0.0, 0.0"), teleports("Steve"));
        assertEquals(english("spawn-message"), last("Steve"));
        assertFalse(YamlConfiguration.loadConfiguration(data("spawnconfig.yml")).contains("Spawn"));
        // A player who may also set the spawn turns /spawn into a save of the spot they stand on,
        // so X becomes 8.
        run("move Admin 8 65 9", "Admin /spawn");
        assertEquals(english("createspawn-message"), last("Admin"));
        assertEquals(8.0, YamlConfiguration.loadConfiguration(data("spawnconfig.yml")).getDouble("Spawn.X"));
    }

    @Test
    void delayedSpawn() throws Exception {
        // A two-second delay is 40 ticks.
        start("SpawnDelay", 2);
        saveSpawn("3.5", "65", "4.5");
        run("join Steve spawnx.spawn", "join Alex spawnx.spawn spawnx.delay.bypass", "join Bob", "join Op spawnx.spawn spawnx.*", "move Steve 20 65 20", "Steve /spawn", "Steve /spawn", "Alex /spawn",
                "Bob /spawn", "Op /spawn");
        // A second /spawn while one is waiting gets alreadyasked-message and does not restart the
        // wait.
        assertEquals(List.of(english("spawnrequestdelay-message").replace("%time%", "2"), english("alreadyasked-message")), server.sent("Steve"));
        // Only spawnx.delay.bypass skips the wait. The player holding spawnx.* is still delayed.
        assertEquals(List.of("world, 3.5, 65.0, 4.5, 0.0, 0.0"), teleports("Alex"));
        assertEquals(english("nopermission-message"), last("Bob"));
        assertEquals(List.of(english("spawnrequestdelay-message").replace("%time%", "2")), server.sent("Op"));
        // Moving by 0.9 and 0.1 keeps the player in block 20, 20, so the waiting spawn is not
        // cancelled.
        run("move Steve 20.9 65 20.1");
        // After 39 of the 40 ticks nothing has happened. The teleport comes on tick 40.
        server.advance(39);
        assertEquals(List.of(), teleports("Steve"));
        server.advance(1);
        assertEquals(List.of("world, 3.5, 65.0, 4.5, 0.0, 0.0"), teleports("Steve"));
        assertEquals(english("spawn-message"), last("Steve"));
    }

    @Test
    void movingAndDamageAreAllowedWhenTheConfigSaysSo() throws Exception {
        // With both options on, the move and the damage that would cancel a waiting spawn are
        // ignored.
        start("SpawnDelay", 1, "SpawnAllowMovement", true, "SpawnAllowDamage", true);
        saveSpawn("0", "65", "0");
        run("join Steve spawnx.spawn", "Steve /spawn", "move Steve 9 65 9", "damage Steve 1");
        waitOneSecond();
        assertEquals(List.of("world, 0.0, 65.0, 0.0, 0.0, 0.0"), teleports("Steve"));
    }

    @Test
    void spawnOthers() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        // Console requests on others, in order: a delayed target, a target with the bypass
        // permission, an unknown name, and a player lacking the permission for others.
        run("join Steve", "join Alex spawnx.delay.bypass", "join Mod spawnx.spawn", "/spawn Steve", "/spawn Alex", "/spawn Nobody", "Mod /spawn Steve");
        // The delayed target is told who sent it, CONSOLE, and the wait of 1 second.
        assertEquals(english("spawnrequestdelaytarget-message").replace("%sender%", "CONSOLE").replace("%time%", "1"), last("Steve"));
        assertEquals(english("spawnother-message").replace("%sender%", "CONSOLE"), last("Alex"));
        assertEquals(List.of("world, 0.0, 65.0, 0.0, 0.0, 0.0"), teleports("Alex"));
        assertTrue(server.output().containsAll(List.of(english("spawnotherrequested-message").replace("%target%", "Steve"),
                english("spawntarget-message").replace("%target%", "Alex"), english("cantfindplayer-message").replace("%target%", "Nobody"))));
        assertEquals(english("nopermission-message"), last("Mod"));
        waitOneSecond();
        assertEquals(List.of("world, 0.0, 65.0, 0.0, 0.0, 0.0"), teleports("Steve"));
    }

    @Test
    void randomSpawnFlagsPermissionsCooldownAndConsole() throws Exception {
        // Near random spawn is switched off in the config, and random spawns have a 60-second
        // cooldown.
        start("Enable.Randomspawn.Near", false, "Cooldowns.RandomSpawn", 60);
        run("join Steve spawnx.randomspawn.normal spawnx.randomspawn.near", "join Vip spawnx.* spawnx.cooldown.randomspawn", "join Alex", "Steve /nearrandomspawn");
        // A disabled command answers with nothing, even for a player allowed to use it.
        assertEquals(List.of(), server.sent("Steve"));
        run("Alex /farrandomspawn");
        assertEquals(english("nopermission-message"), last("Alex"));
        run("Steve /randomspawn", "Steve /randomspawn", "Vip /massiverandomspawn", "Vip /massiverandomspawn");
        String[] cooldown = english("cooldown-message").split("%timeleft%");
        // The second /randomspawn is held by the cooldown, with 59 or 60 seconds left, so the
        // player teleports only once.
        assertTrue(last("Steve").matches(java.util.regex.Pattern.quote(cooldown[0]) + "(59|60)" + java.util.regex.Pattern.quote(cooldown[1])), last("Steve"));
        assertEquals(1, teleports("Steve").size());
        // The spawnx.cooldown.randomspawn holder teleports on both tries.
        assertEquals(2, teleports("Vip").size());
        int before = server.output().size();
        run("/randomspawn");
        // A random spawn from the console adds no output line at all.
        assertEquals(before, server.output().size());
    }

    /** The first block of a 16 by 16 area whose surface is water. */
    private int[] waterArea() {
        // Steps 16 blocks at a time along z = 8, checking the block at y = 64, and never ends if
        // no water is found.
        for (int x = 8; ; x += 16) {
            if (Bukkit.getWorld("world").getBlockAt(x, 64, 8).getType() == Material.WATER) {
                return new int[] {x, 8};
            }
        }
    }

    @Test
    void randomSpawnOnLiquidTriesAgainThenPlacesCobblestone() throws Exception {
        // With a radius of 3 and no retries allowed, the first landing on water gets a cobblestone
        // block placed, at a height from 60 to 69.
        start("Cooldowns.RandomSpawn", 0, "RandomSpawnsBlocks.Near", 3, "RandomSpawnsBlocks.Normal", 40, "MaxFailureNumberRandomSpawn", 0);
        int[] water = waterArea();
        run("join Steve spawnx.*", "move Steve " + water[0] + " 65 " + water[1], "Steve /nearrandomspawn");
        assertTrue(server.output().stream().anyMatch(line -> line.matches("\\[block] world -?\\d+, 6\\d, -?\\d+ -> COBBLESTONE")));
        // A fresh start with a 40-block radius and up to 1000 retries lets ten random spawns find
        // dry land, so no block is ever placed.
        start("Cooldowns.RandomSpawn", 0, "RandomSpawnsBlocks.Normal", 40, "MaxFailureNumberRandomSpawn", 1000);
        run("join Steve spawnx.*", "move Steve " + water[0] + " 65 " + water[1]);
        for (int i = 0; i < 10; i++) {
            run("Steve /randomspawn");
        }
        assertTrue(server.output().stream().noneMatch(line -> line.startsWith("[block]")));
    }

    @Test
    void randomSpawnHealsAPlayerAtHalfAHeart() throws Exception {
        start();
        // Damage of 19.5 leaves 0.5 health, which the random spawn raises to 1.0. A player left at
        // 1.0 is not healed.
        run("join Steve spawnx.*", "damage Steve 19.5", "Steve /randomspawn", "join Alex spawnx.*", "damage Alex 19", "Alex /randomspawn");
        assertTrue(server.output().contains("[health] Steve: 0.5 -> 1.0"));
        assertFalse(server.output().contains("[health] Alex: 1.0 -> 1.5"));
    }

    @Test
    void essentialsKeepsTheLastLocationWhenHooked() throws Exception {
        start();
        saveSpawn("0", "65", "0");
        run("join Steve spawnx.spawn", "move Steve 7 65 7", "Steve /spawn");
        List<String> output = server.output();
        // The Essentials last-location line must come right before the teleport line, with the
        // spot the player left.
        int teleport = output.indexOf("[teleport] Steve -> world, 0.0, 65.0, 0.0, 0.0, 0.0");
        assertEquals("[Essentials] Last location of Steve: world, 7.0, 65.0, 7.0, 0.0, 0.0", output.get(teleport - 1));
        // With the hook switched off, the spawn still teleports but Essentials is not told the
        // last location.
        start("Enable.Essentials", false);
        run("join Alex spawnx.spawn", "Alex /spawn");
        assertTrue(server.output().contains("[Spawnx] Couldnt hook with Essentials."));
        assertEquals(1, teleports("Alex").size());
        assertTrue(server.output().stream().noneMatch(line -> line.startsWith("[Essentials] Last location of Alex")));
    }

    @Test
    void metricsStartsBStats() throws Exception {
        start("Enable.Metrics", true);
        // The metrics library keeps its own folder next to the plug-in's data folder, with a
        // server id in its config.
        assertTrue(data("../bStats/config.yml").isFile());
        assertNotEquals(null, YamlConfiguration.loadConfiguration(data("../bStats/config.yml")).getString("serverUuid"));
    }
}
