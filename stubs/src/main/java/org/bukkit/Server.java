package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.StringUtil;

/**
 * Stand-in for the game server, which cannot be had here: it loads one plug-in, runs 20 ticks a
 * second on one main thread and takes typed lines in place of players:
 * join NAME, op NAME, perm NAME PERMISSION, NAME /command args, /command args (the console),
 * tab NAME /command args, move NAME X Y Z, respawn NAME, stop.
 * It prints what each player is sent as [NAME] message, where players are put, and the console.
 */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Starts the server with the plug-in jar named first, reading typed lines from standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // Treated as the end of input.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long nextTick = System.currentTimeMillis() + 50;
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.handle(line)) {
                    return;
                }
            }
            server.run(server.scheduler::tick);
            Thread.sleep(Math.max(0, nextTick - System.currentTimeMillis()));
        }
    }

    /** Loads and enables the plug-in whose plugin.yml the loader finds. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        plugin = JavaPlugin.load(loader);
        print("Enabling " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion());
        plugin.setEnabled(true);
        return plugin;
    }

    /** Carries out one typed line; false once the server has stopped. */
    public boolean handle(String line) {
        if (line.trim().equals("stop")) {
            print("Stopping the server");
            run(() -> plugin.setEnabled(false));
            return false;
        }
        run(() -> carryOut(line));
        return true;
    }

    private void carryOut(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(words[1]);
            case "op" -> ops.add(words[1].toLowerCase());
            case "perm" -> getGranted(words[1]).add(words[2]);
            case "move" -> move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "respawn" -> respawn(player(words[1]));
            case "tab" -> complete(player(words[1]), line.substring(line.indexOf('/') + 1));
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(console, line.trim().substring(1));
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0]), line.substring(line.indexOf('/') + 1));
                } else {
                    print("Unknown line: " + line);
                }
            }
        }
    }

    /** A player who has never joined. */
    private record Stranger(UUID getUniqueId, String getName) implements OfflinePlayer {
        @Override
        public boolean hasPlayedBefore() {
            return false;
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    /** Runs an action, printing what it throws as a server logs it. */
    private void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            e.printStackTrace(out);
        }
    }

    private Player player(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private Location spawn() {
        return new Location(world, 0.5, 64, 0.5, 0, 0);
    }

    private void join(String name) throws ReflectiveOperationException {
        Player player = new Player(this, name, uniqueId(name), spawn());
        players.put(name.toLowerCase(), player);
        print(name + " joined the game at " + player.getLocation());
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void move(Player player, double x, double y, double z) throws ReflectiveOperationException {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
        player.teleport(to);
    }

    private void respawn(Player player) throws ReflectiveOperationException {
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn());
        pluginManager.callEvent(event);
        player.teleport(event.getRespawnLocation());
    }

    /** Runs a command as typed without its slash; an unknown command is refused as a server does. */
    private void dispatch(CommandSender sender, String typed) {
        String[] parts = typed.split(" ");
        PluginCommand command = command(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Prints the completions of the last word; a trailing space completes an empty word. */
    private void complete(Player player, String typed) {
        String[] parts = typed.split(" ", -1);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> completions = command(parts[0]).tabComplete(player, parts[0], args);
        if (completions == null) {
            List<String> names = players.values().stream().map(Player::getName).toList();
            completions = StringUtil.copyPartialMatches(args.length == 0 ? "" : args[args.length - 1], names, new ArrayList<>());
        }
        print("[" + player.getName() + "] completions: " + completions);
    }

    private PluginCommand command(String label) {
        return plugin.getDescription().getCommands().values().stream().filter(command -> command.matches(label)).findFirst().orElse(null);
    }

    private static UUID uniqueId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void print(String line) {
        out.println(line);
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /** Ops have every permission; others what plugin.yml gives everyone and what was granted to them. */
    public boolean hasPermission(String name, String permission) {
        return isOp(name) || getGranted(name).contains(permission) || plugin.getDescription().getDefaultPermissions().contains(permission);
    }

    public Set<String> getGranted(String name) {
        return granted.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** The online player of that name, or one who has never played here. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = players.get(name.toLowerCase());
        if (online != null) {
            return online;
        }
        return new Stranger(uniqueId(name), name);
    }
}
