package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** Stand-in for the game server's API: a configuration that is read from and written to a file. */
public abstract class FileConfiguration extends ConfigurationSection {
    /** Writes the values, creating missing parent folders. */
    public abstract void save(File file) throws IOException;

    /** Replaces the values with the file's; a missing file throws. */
    public abstract void load(File file) throws IOException, InvalidConfigurationException;
}
