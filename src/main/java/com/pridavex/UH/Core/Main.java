/*
 * Plugin entry point for a Bukkit server. On enable it registers itself as the event listener,
 * merges bundled defaults into lang.yml and settings.yml in the data folder and loads them, then
 * attaches an executor and a tab completer to each of five commands, each receiving this instance.
 * The command objects and the listener methods share the public config fields and the teleporting
 * list, so the configs must be loaded before getMessage or settingsConfig is used. Homes are read
 * per player through PlayerData, one YAML file per UUID.
 */
package com.pridavex.UH.Core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Read from the plugin descriptor when the instance is built and shown in the enable banner.
     */
    public String version = getDescription().getVersion();
    /**
     * UUIDs of players whose teleport can still be cancelled; onPlayerMove removes an entry when
     * that player walks onto another block.
     */
    public ArrayList<UUID> teleporting = new ArrayList<>();

    // Config Stuff
    public File langFile;
    /**
     * createConfigs replaces these objects on every call, so a reference taken before a reload
     * keeps the old values.
     */
    public FileConfiguration langConfig;
    public File settingsFile;
    public FileConfiguration settingsConfig;

    @Override
    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "       UltimateHomes by plugindev");
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "       Enabled on version " + version);
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        createConfigs();
        // Each command gets its own executor object, built with this plugin instance.
        getCommand("sethome").setExecutor(new unnamed.SetHomeCommand(this));
        getCommand("home").setExecutor(new unnamed.HomeCommand(this));
        getCommand("homes").setExecutor(new unnamed.HomesCommand(this));
        getCommand("delhome").setExecutor(new unnamed.DelHomeCommand(this));
        getCommand("ultimatehomes").setExecutor(new unnamed.UltimateHomesCommand(this));

        // All five commands use the same completer class, but each gets a separate instance.
        getCommand("sethome").setTabCompleter(new unnamed.UltimateHomesTabCompleter(this));
        getCommand("home").setTabCompleter(new unnamed.UltimateHomesTabCompleter(this));
        getCommand("homes").setTabCompleter(new unnamed.UltimateHomesTabCompleter(this));
        getCommand("delhome").setTabCompleter(new unnamed.UltimateHomesTabCompleter(this));
        getCommand("ultimatehomes").setTabCompleter(new unnamed.UltimateHomesTabCompleter(this));
        // This is the second createConfigs call; the files on disk now hold the merged defaults,
        // so the in-memory configs get them too.
        reload();

        int pluginId = 3928;
        Metrics metrics = new Metrics(this, pluginId);
    }

    @Override
    public void onDisable() {

    }

    /**
     * Only the data folder is created here; the YAML files themselves are written by copyDefaults.
     */
    private void createConfigs() {
        langFile = new File(getDataFolder(), "lang.yml");
        if(!langFile.exists()) {
            langFile.getParentFile().mkdirs();
        }

        settingsFile = new File(getDataFolder(), "settings.yml");
        if(!settingsFile.exists()) {
            settingsFile.getParentFile().mkdirs();
        }

        // Loaded before copyDefaults runs, so on a first start both configs stay empty until the
        // next createConfigs call reads the merged files.
        langConfig = new YamlConfiguration();
        settingsConfig = new YamlConfiguration();
        try {
            langConfig.load(langFile);
            // Both loads share one try, so if lang.yml fails to load, settings.yml is not loaded
            // either and the error is ignored.
            settingsConfig.load(settingsFile);
        } catch (IOException | InvalidConfigurationException ignored) {}

        // With true, keys that the bundled file no longer defines are removed from the file on
        // disk.
        copyDefaults(langFile, getResource("lang.yml"), true);
        copyDefaults(settingsFile, getResource("settings.yml"), true);
    }

    /**
     * Merges bundled defaults into the file on disk: missing keys get default values and existing
     * values are kept. With removeUnused, keys absent from the defaults are deleted. The result is
     * written back, unless the file on disk does not load.
     */
    public static void copyDefaults(File file, InputStream res, boolean removeUnused){
        FileConfiguration def = YamlConfiguration.loadConfiguration(new InputStreamReader(res));
        FileConfiguration conf = new YamlConfiguration();
        try {
            // A missing file leaves conf empty, so every default is copied and save below creates
            // the file.
            if (file.exists()) {
                conf.load(file);
            }
        } catch (IOException | InvalidConfigurationException e) {
            // A file that does not load is left as it is, so its values are not replaced by defaults.
            e.printStackTrace();
            return;
        }

        // getKeys(true) lists nested paths as well as sections. Example with removeUnused:
        // defaults {a: 1, b: 2} and disk {a: 5, c: 3} give {a: 5, b: 2}.
        for(String key : def.getKeys(true)){
            if(!conf.contains(key)){
                conf.set(key, def.get(key));
            }
        }

        // Optional: Removing unused configuration options
        if(removeUnused){
            for(String key : conf.getKeys(true)){
                if(!def.contains(key)){
                    // Setting a path to null removes it from the configuration.
                    conf.set(key, null);
                }
            }
        }

        // Resaves the configuration file
        try {
            // Saved on every call, even when no key was added or removed.
            conf.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both configs are rebuilt from disk, so values changed in memory and not saved with
     * saveConfigs are lost.
     */
    public void reload() {
        createConfigs();
    }

    public void saveConfigs() {
        try {
            // Lang is saved first; if it throws, settings is not saved.
            langConfig.save(langFile);
            settingsConfig.save(settingsFile);
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "UltimateHomes: Uh oh... something went wrong while saving configs. Error:");
            e.printStackTrace();
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Saved configuration files.");
    }


    /**
     * A key missing from lang.yml gives a red fallback text and logs the key to the console, so
     * callers never get null. Each found text has '&' colour codes converted.
     */
    public String getMessage(String key) {
        if (langConfig.getString(key) == null) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "UltimateHomes encountered an unexpected language error. Details:");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Unable to locate language key " + key);
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Please check the lang.yml file and make sure that this key exists.");
            return ChatColor.RED + "UltimateHomes encountered an unexpected language error. Please contact an administrator! " +
                    "Error details have been printed to the console.";
        } else {
            // With messagePrefix on, a key such as command.home.teleportationCancelled gets the
            // prefix, while command.homes.homes and command.homes.homesOther get it despite their
            // shared start.
            if (settingsConfig.getBoolean("messagePrefix")) {
                if (key.equals("command.homes.homes") || key.equals("command.homes.homesOther")) {
                    return ChatColor.translateAlternateColorCodes('&',
                            langConfig.getString("prefix") + " " + langConfig.getString(key));
                } else if (key.startsWith("command.homes.home")) {
                    // Reached only by other keys under command.homes.home, which are returned
                    // without the prefix.
                    return ChatColor.translateAlternateColorCodes('&', langConfig.getString(key));
                } else {
                    return ChatColor.translateAlternateColorCodes('&',
                            langConfig.getString("prefix") + " " + langConfig.getString(key));
                }
            } else {
                return ChatColor.translateAlternateColorCodes('&', langConfig.getString(key));
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Creates the player's file on first join; later joins leave it as it is.
        PlayerData data = new PlayerData(e.getPlayer().getUniqueId());
        data.initialize(e.getPlayer());

        // Shown only to operators and only while the kcgFeatureJoinMessage setting is true.
        if (settingsConfig.getBoolean("kcgFeatureJoinMessage") && e.getPlayer().isOp()) {
            e.getPlayer().sendMessage(ChatColor.BLUE + ChatColor.STRIKETHROUGH.toString() + "--------------------------------");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Hey! " + ChatColor.WHITE + "Like UltimateHomes?");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage("You might be interested in my other plugin " + ChatColor.AQUA + "ChatGamesPlus" + ChatColor.RESET + ":");
            e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Engage your servers chat with fun chat based games! 9 unique fast paced chat minigames; ready out of the box & ultra customizable with rewards & more.");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.WHITE + "Learn more about CGP here: " + ChatColor.GRAY + ChatColor.UNDERLINE + "www.plugins.example/resources/chatgames/");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.WHITE + "" + ChatColor.ITALIC + "PS: Only ops can see this message, and you can get rid of it with " +
                    ChatColor.AQUA + "/uh hideAD" + ChatColor.WHITE + "" + ChatColor.ITALIC + "!");
            e.getPlayer().sendMessage(ChatColor.BLUE + ChatColor.STRIKETHROUGH.toString() + "--------------------------------");
        }
    }

    /**
     * HIGHEST runs after lower priorities, so this respawn location replaces one set by them.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        if (settingsConfig.getBoolean("respawnAtHome")) {
            Player player = e.getPlayer();
            PlayerData playerData = new PlayerData(player.getUniqueId());
            ConfigurationSection playerHomes = playerData.getConfig().getConfigurationSection("homes");
            Set<String> keys = playerHomes.getKeys(false);

            // Only a home named exactly home is used; without it the respawn location is left
            // unchanged.
            if (!keys.contains("home")) return;

            // Coordinates are read as ints, and so are yaw and pitch, so a stored angle of 45.7
            // becomes 45.
            int x = playerData.getConfig().getInt("homes.home.x");
            int y = playerData.getConfig().getInt("homes.home.y");
            int z = playerData.getConfig().getInt("homes.home.z");
            float yaw = playerData.getConfig().getInt("homes.home.yaw");
            float pitch = playerData.getConfig().getInt("homes.home.pitch");
            String world = playerData.getConfig().getString("homes.home.world");

            Location homeLoc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
            // Moves to the block centre: a home at x 10, z -3 gives x 10.5, z -2.5.
            homeLoc.add(0.5, 0, 0.5);
            e.setRespawnLocation(homeLoc);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        if (teleporting.contains(e.getPlayer().getUniqueId())) {
            // Only a change of block X or Z cancels; turning the head or moving up and down within
            // one column does not.
            if ((e.getFrom().getBlockX() != e.getTo().getBlockX()) || (e.getFrom().getBlockZ() != e.getTo().getBlockZ())) {
                // After removal, later moves skip this check, so the message is sent once per
                // entry.
                teleporting.remove(e.getPlayer().getUniqueId());
                e.getPlayer().sendMessage(getMessage("command.home.teleportationCancelled"));
            }
        }
    }
}
