// Stand-in for a Bukkit server (stubs/, see README): it loads plug-in jars, takes console lines, holds the players,
// one world, the plug-ins' listeners and a scheduler of 20 ticks a second, and prints on standard output what the
// console and each player are sent and what the plug-ins do to the world.
// Start: java -jar stubs/target/stubs-1.0-server.jar PLUGIN.jar; then type lines as run() describes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    static {
        UpdateApi.install();
    }

    private record Task(Plugin plugin, Runnable runnable, long due) implements BukkitTask {
    }

    final File folder;
    private final List<String> output = new ArrayList<>();
    private final Logger logger = logger("");
    private final StandInWorld world = new StandInWorld(this);
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Thread> asyncTasks = new ArrayList<>();
    private long tick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** A server whose plug-ins keep their data under folder/plugins; it becomes Bukkit's server. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        HandlerList.unregisterAll();
        plugins.put("Essentials", new StandInEssentials(logger("[Essentials] ")));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (String jar : args) {
            server.load(new File(jar));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long start = System.nanoTime();
        for (String line = ""; server.run(line); line = Objects.requireNonNullElse(lines.poll(50, TimeUnit.MILLISECONDS), "")) {
            server.advance((System.nanoTime() - start) / 50_000_000L - server.tick);
        }
        server.stop();
        System.exit(0);
    }

    /** Loads a plug-in jar, or classes folder, in a class loader of its own, and enables it. */
    public JavaPlugin load(File file) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file, this);
        JavaPlugin plugin = (JavaPlugin) Class.forName(loader.description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugins.put(loader.description.getName(), plugin);
        logger.info("Enabling " + loader.description.getName() + " v" + loader.description.getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in. */
    public void stop() {
        for (Plugin plugin : plugins.values()) {
            if (plugin instanceof JavaPlugin javaPlugin) {
                javaPlugin.setEnabled(false);
            }
        }
    }

    /**
     * Runs one console line and returns false for stop. The lines: /COMMAND ARGS (as the console, which holds every
     * permission), PLAYER /COMMAND ARGS, join PLAYER [PERMISSION ...], quit PLAYER, move PLAYER X Y Z,
     * damage PLAYER AMOUNT [ATTACKER], stop.
     */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    StandInPlayer player = new StandInPlayer(this, words[1], Set.of(Arrays.copyOfRange(words, 2, words.length)), world.getSpawnLocation());
                    players.put(words[1].toLowerCase(), player);
                    logger.info(words[1] + " joined the game");
                    HandlerList.call(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    HandlerList.call(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1].toLowerCase());
                    logger.info(words[1] + " left the game");
                }
                case "move" -> {
                    StandInPlayer player = player(words[1]);
                    Location from = player.getLocation();
                    Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                    HandlerList.call(new PlayerMoveEvent(player, from, to));
                    // The move goes ahead without reading the event, whereas a Bukkit server puts
                    // the player back when a listener cancels a PlayerMoveEvent.
                    player.walkTo(to);
                }
                case "damage" -> {
                    StandInPlayer player = player(words[1]);
                    HandlerList.call(words.length > 3 ? new EntityDamageByEntityEvent(player(words[3]), player) : new EntityDamageEvent(player));
                    // Health drops by the typed amount even when a listener cancels the damage
                    // event, which a Bukkit server would skip.
                    player.setHealth(player.getHealth() - Double.parseDouble(words[2]));
                }
                default -> {
                    if (words[0].startsWith("/")) {
                        dispatch(console, words, 0);
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        dispatch(player(words[0]), words, 1);
                    } else {
                        print("Unknown line. Lines: /COMMAND, PLAYER /COMMAND, join PLAYER [PERMISSION ...], quit PLAYER, move PLAYER X Y Z, damage PLAYER AMOUNT [ATTACKER], stop");
                    }
                }
            }
        } catch (RuntimeException e) {
            print("Error in '" + line + "': " + e);
            e.printStackTrace();
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** Runs the command at words[at], with the words after it as arguments, for the plug-in whose plugin.yml names it. */
    private void dispatch(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        for (Plugin plugin : plugins.values()) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Map<String, Object> settings = Objects.requireNonNullElse(command.getValue(), Map.of());
                Object aliases = settings.getOrDefault("aliases", List.of());
                if (command.getKey().equalsIgnoreCase(label) || (aliases instanceof List<?> list ? list : List.of(aliases)).stream().anyMatch(alias -> label.equalsIgnoreCase(alias.toString()))) {
                    if (!((JavaPlugin) plugin).onCommand(sender, new Command(command.getKey()) { }, label, Arrays.copyOfRange(words, at + 1, words.length))) {
                        sender.sendMessage(settings.getOrDefault("usage", "/<command>").toString().replace("<command>", label));
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Prints a line on standard output and keeps it for output(). */
    synchronized void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Every line printed so far. */
    public synchronized List<String> output() {
        return new ArrayList<>(output);
    }

    /** Every message the named player was sent so far, in order. */
    public List<String> sent(String player) {
        String prefix = "[" + player + "] ";
        return output().stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print(prefix + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Lets ticks pass on this thread, running each sync task as it falls due. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            List<Task> due;
            synchronized (this) {
                tick++;
                due = tasks.stream().filter(task -> task.due <= tick).toList();
                tasks.removeAll(due);
            }
            due.forEach(task -> task.runnable.run());
        }
    }

    /** Waits for the async tasks started so far to end. */
    public void awaitAsync() throws InterruptedException {
        List<Thread> started;
        synchronized (asyncTasks) {
            started = new ArrayList<>(asyncTasks);
            asyncTasks.clear();
        }
        for (Thread thread : started) {
            thread.join();
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(plugin, task, tick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Each async task gets a new thread that starts at once, rather than a slot in Bukkit's
        // pool. cancelTasks does not reach these threads, while Bukkit's cancelTasks also drops
        // the plug-in's async tasks that have not started yet.
        Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
        synchronized (asyncTasks) {
            asyncTasks.add(thread);
        }
        thread.start();
        return new Task(plugin, task, tick);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches here, ignoring case. Bukkit's getPlayer(String) also falls
        // back to an online player whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public World getWorld(String name) {
        if (name == null) {
            throw new IllegalArgumentException("The world name is null");
        }
        // The name must match exactly, case included. CraftBukkit lowercases the name before
        // looking up the world, so "World" would find it there but gives null here.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getName() {
        return "StandInServer";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean getOnlineMode() {
        // This is always false here, while a Bukkit server reports its online-mode setting.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }
}
