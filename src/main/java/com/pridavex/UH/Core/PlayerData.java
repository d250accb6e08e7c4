/*
 * Wraps one player's YAML file in plugins/UltimateHomes/playerdata, named by UUID and resolved
 * against the working directory. The constructor loads the file once; save writes that loaded
 * config back.
 */
package com.pridavex.UH.Core;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerData {
    UUID uuid;
    File playerDataFile;
    FileConfiguration playerDataConfig;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        playerDataFile = new File("plugins/UltimateHomes/playerdata" , uuid + ".yml");
        playerDataConfig = YamlConfiguration.loadConfiguration(playerDataFile);
    }

    public void initialize(Player player) {
        // Only a missing file is written, with the last seen name and an empty homes section. This
        // instance's config keeps what the constructor loaded, so a new PlayerData is needed to
        // see these keys.
        if(!playerDataFile.exists()) {
            try {
                YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(playerDataFile);
                newConfig.set("player.info.lastSeenAs", player.getName());
                newConfig.createSection("homes");
                newConfig.save(playerDataFile);
            } catch (Exception ignored) {}
        }
    }

    public FileConfiguration getConfig() {
        return playerDataConfig;
    }
    public void save() {
        try {
            getConfig().save(playerDataFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
