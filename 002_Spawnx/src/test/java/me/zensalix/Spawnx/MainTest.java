/*
 * Starts this part's plug-in with a rewritten config.yml through the inherited helpers, runs
 * console and player lines, and checks the chat, teleports, server output and saved YAML. Beside
 * /spawn this part has /hub, an Enable switch for each command, and spawnx.spawn.* and
 * spawnx.hub.others permissions. The update check on enable and on /spawnx update is asserted
 * without awaitAsync, so its result must already be logged when start() or run() returns. Only the
 * join notice is awaited.
 */
package me.zensalix.Spawnx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Part 002 run on the stand-in server. */
class MainTest extends StandInServerBase {
    /**
     * Where the saved spawn at 0, 65, 0 shows up in teleports().
     */
    private static final String SPAWN = "world, 0.0, 65.0, 0.0, 0.0, 0.0";

    @Test
    void enableWritesTheFilesAndHooksEssentials() throws Exception {
        start("Language", "es");
        for (String name : new String[] {"config.yml", "english.yml", "spanish.yml", "spawnconfig.yml"}) {
            assertTrue(data(name).isFile(), name);
        }
        assertTrue(server.output().containsAll(List.of("[Spawnx] Spanish language chosen correctly.", "[Spawnx] Hooked with Essentials succesfully.",
                "[Spawnx] Plugin enabled. Plugin created by ambermoth")));
        run("/spawnx");
        // The help entry for the spawn teleport is listed as /hub here.
        assertTrue(server.output().contains("§6/hub§4 - §fTe teletransporta al spawn."));
    }

    @Test
    void reloadReadsTheEditedFilesAgainAndSpanishFallsBackToEnglish() throws Exception {
        start();
        removeKey("spanish.yml", "spawn-helpmessage");
        Files.writeString(data("config.yml").toPath(), Files.readString(data("config.yml").toPath()).replace("Language: english", "Language: spanish"));
        // The short alias r from a player with no permissions is refused. The reload by a player
        // with spawnx.reload reads the edited files.
        run("join Steve spawnx.reload spawnx.spawn", "join Alex", "Alex /spawnx r", "Steve /spawnx reload", "Steve /spawnx h");
        assertEquals(english("nopermission-message"), last("Alex"));
        // The removed spawn-helpmessage key is the /hub line here, so it falls back to English
        // while /setspawn stays Spanish.
        assertTrue(server.sent("Steve").containsAll(List.of("§6/setspawn§4 - §fPone el spawn donde estás.", "§6/hub§4 - §fTeleports you to the spawn.")));
    }

    @Test
    void helpVersionAndInfo() throws Exception {
        start();
        for (String line : new String[] {"/spawnx", "/spx 1", "/spawnx help", "/spawnx h", "/spawnx help 1"}) {
            int before = server.output().size();
            run(line);
            List<String> page = server.output().subList(before, server.output().size());
            // This help page has 11 lines, with the /hub line fourth.
            assertEquals(11, page.size(), line);
            assertEquals("§6/hub§4 - §fTeleports you to the spawn.", page.get(3));
        }
        run("/spawnx v", "/spawnx info");
        assertTrue(server.output().containsAll(List.of("§aThe actual version of §2Spawnx §ais: §l2.5", "§2Author: §aambermoth")));
    }

    @Test
    void updateCheck() throws Exception {
        // Set before start() so that the check on enable already sees 2.6 against the plug-in's
        // 2.5.
        System.setProperty("update.resource.2429", "2.6");
        start("Enable.Updater", true);
        String newer = english("newupdate-message").replace("%current_version%", "2.5").replace("%new_version%", "2.6") + " §2https://www.spigotmc.org/resources/spawnx.2429/";
        assertTrue(server.output().contains(newer));
        run("join Steve spawnx.*", "join Alex spawnx.spawn", "Steve /spawnx update");
        assertEquals(newer, last("Steve"));
        System.setProperty("update.resource.2429", "2.5");
        run("Steve /spawnx u", "Alex /spawnx update");
        assertEquals(english("didntfoundanupdate-message"), last("Steve"));
        assertEquals(english("nopermission-message"), last("Alex"));
        System.setProperty("update.resource.2429", "2.6");
        // After the reload the join notice is checked off the main thread, hence the wait. It must
        // be sent exactly once.
        run("/spawnx reload", "join Eve spawnx.updatenotify");
        server.awaitAsync();
        assertEquals(List.of(newer), server.sent("Eve"));
        System.clearProperty("update.resource.2429");
        // With the property cleared, the command reports a failed check.
        run("Steve /spawnx update");
        assertEquals(english("failedtocheckupdate-message"), last("Steve"));
    }

    @Test
    void setSpawn() throws Exception {
        start();
        // The world spawn rounds down, so -3.5 becomes -4 while the file keeps -3.5.
        run("join Steve spawnx.*", "join Alex spawnx.spawn", "move Steve -3.5 66 12", "Steve /setspawn", "Alex /setspawn", "/setspawn");
        assertEquals(english("setspawn-message"), last("Steve"));
        assertEquals(english("nopermission-message"), last("Alex"));
        assertTrue(server.output().contains(english("instanceofplayer-message")));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(data("spawnconfig.yml"));
        assertEquals(List.of("world", -3.5, 66.0, 12.0), List.of(saved.getString("Spawn.World"), saved.getDouble("Spawn.X"), saved.getDouble("Spawn.Y"), saved.getDouble("Spawn.Z")));
        assertEquals("world, -4.0, 66.0, 12.0, 0.0, 0.0", Bukkit.getWorld("world").getSpawnLocation().toString());
    }

    @Test
    void disabledCommandsDoNothing() throws Exception {
        // With these four switches off, the commands send nothing, teleport nobody and save no
        // spawn, even for spawnx.* or the console.
        start("Enable.Spawn", false, "Enable.SetSpawn", false, "Enable.Hub", false, "Enable.Randomspawn.Massive", false);
        run("join Steve spawnx.*", "Steve /spawn", "Steve /setspawn", "Steve /hub", "Steve /massiverandomspawn", "/spawn Steve");
        assertEquals(List.of(), server.sent("Steve"));
        assertEquals(List.of(), teleports("Steve"));
        assertFalse(YamlConfiguration.loadConfiguration(data("spawnconfig.yml")).contains("Spawn"));
    }

    @Test
    void spawnAndHubWithoutASavedSpawn() throws Exception {
        start();
        // /hub, like /spawn, lets a player who may set the spawn save it where they stand when
        // none is saved.
        run("join Steve spawnx.spawn spawnx.hub", "join Admin spawnx.*", "move Steve 5 65 5", "Steve /spawn", "Admin /hub");
        assertEquals(List.of(SPAWN), teleports("Steve"));
        assertEquals(english("spawn-message"), last("Steve"));
        assertEquals(english("createspawn-message"), last("Admin"));
        run("/hub Steve");
        // The console's /hub on a player with no saved spawn ends with createspawnother-message
        // naming that player.
        assertEquals(english("createspawnother-message").replace("%target%", "Steve"), server.output().get(server.output().size() - 1));
    }

    @Test
    void spawnAndHubWithASavedSpawn() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        // spawnx.spawn.* covers /spawn for this player, and the bypass makes it instant.
        run("join Steve spawnx.spawn spawnx.hub", "join Alex spawnx.spawn.* spawnx.delay.bypass", "join Bob", "move Steve 30 65 30", "move Alex 30 65 30");
        run("Steve /hub", "Steve /spawn", "Alex /spawn", "Bob /hub", "Bob /spawn Steve");
        // /hub and /spawn share one waiting request, so the /spawn after /hub is answered with
        // alreadyasked-message.
        assertEquals(List.of(english("spawnrequestdelay-message").replace("%time%", "1"), english("alreadyasked-message")), server.sent("Steve"));
        assertEquals(List.of(SPAWN), teleports("Alex"));
        // A player without permissions is refused both /hub and /spawn on someone else.
        assertEquals(List.of(english("nopermission-message"), english("nopermission-message")), server.sent("Bob"));
        // Half a block of movement stays in block 30, 30 and does not cancel the wait.
        run("move Steve 30.5 65 30.5");
        assertEquals(List.of(), teleports("Steve"));
        waitOneSecond();
        assertEquals(List.of(SPAWN), teleports("Steve"));
        assertEquals(english("spawn-message"), last("Steve"));
    }

    @Test
    void spawnAndHubOthers() throws Exception {
        start("SpawnDelay", 1);
        saveSpawn("0", "65", "0");
        run("join Steve", "join Mod spawnx.hub spawnx.hub.others", "join Op sf.* spawnx.spawn", "join Alex");
        // Requests on others: /hub by a holder of spawnx.hub.others, /spawn by a player with sf.*
        // and spawnx.spawn, an unknown name from the console, and /spawn on another without spawn
        // permissions.
        run("Mod /hub Steve", "Op /spawn Alex", "/hub Nobody", "Mod /spawn Steve");
        // The sender's first message confirms the request. The refused /spawn that follows makes
        // no-permission the last one.
        assertEquals(english("spawnotherrequested-message").replace("%target%", "Steve"), server.sent("Mod").get(0));
        assertEquals(english("spawnrequestdelaytarget-message").replace("%sender%", "Mod").replace("%time%", "1"), last("Steve"));
        assertEquals(english("nopermission-message"), last("Mod"));
        assertTrue(server.output().contains(english("cantfindplayer-message").replace("%target%", "Nobody")));
        run("/spawn Alex");
        assertEquals(english("spawnother-message").replace("%sender%", "CONSOLE"), last("Alex"));
        waitOneSecond();
        assertEquals(List.of(SPAWN), teleports("Steve"));
        // The player targeted by both Op and the console is teleported twice.
        assertEquals(List.of(SPAWN, SPAWN), teleports("Alex"));
    }

    @Test
    void randomSpawnPermissionsCooldownConsoleAndHealth() throws Exception {
        start("Cooldowns.RandomSpawn", 60);
        // Damage of 19.5 leaves the near-only player at 0.5 health before the random spawn.
        run("join Steve spawnx.randomspawn.near", "join Vip spawnx.randomspawn.* sf.*", "join Alex", "Alex /randomspawn", "damage Steve 19.5");
        assertEquals(english("nopermission-message"), last("Alex"));
        run("Steve /nearrandomspawn", "Steve /nearrandomspawn", "Vip /farrandomspawn", "Vip /farrandomspawn");
        String[] cooldown = english("cooldown-message").split("%timeleft%");
        // The second near spawn is held by the 60-second cooldown, with 59 or 60 seconds left.
        assertTrue(last("Steve").matches(java.util.regex.Pattern.quote(cooldown[0]) + "(59|60)" + java.util.regex.Pattern.quote(cooldown[1])), last("Steve"));
        assertEquals(1, teleports("Steve").size());
        assertTrue(server.output().contains("[health] Steve: 0.5 -> 1.0"));
        // Both far spawns of this player go through, unheld by the cooldown.
        assertEquals(2, teleports("Vip").size());
        int before = server.output().size();
        run("/randomspawn");
        assertEquals(before, server.output().size());
    }

    @Test
    void randomSpawnOnLiquidPlacesCobblestone() throws Exception {
        // Steps 16 blocks along z = 8 until the block at y = 64 is lava. A 3-block radius and two
        // retries make landing on it likely to end in cobblestone.
        start("RandomSpawnsBlocks.Near", 3, "MaxFailureNumberRandomSpawn", 2);
        int x = 8;
        while (Bukkit.getWorld("world").getBlockAt(x, 64, 8).getType() != Material.LAVA) {
            x += 16;
        }
        run("join Steve spawnx.*", "move Steve " + x + " 65 8", "Steve /nearrandomspawn");
        assertTrue(server.output().stream().anyMatch(line -> line.matches("\\[block] world -?\\d+, 6\\d, -?\\d+ -> COBBLESTONE")));
    }

    @Test
    void essentialsKeepsTheLastLocationWhenHooked() throws Exception {
        start();
        run("join Steve spawnx.spawn", "move Steve 7 65 7", "Steve /spawn");
        // The Essentials line and the teleport line are the second and third from last, since one
        // more line follows the teleport.
        assertEquals(List.of("[Essentials] Last location of Steve: world, 7.0, 65.0, 7.0, 0.0, 0.0", "[teleport] Steve -> " + SPAWN),
                server.output().subList(server.output().size() - 3, server.output().size() - 1));
    }

    @Test
    void metricsStartsBStats() throws Exception {
        start("Enable.Metrics", true);
        assertTrue(data("../bStats/config.yml").isFile());
    }
}
