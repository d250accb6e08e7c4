package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the game server's API: the base of a plug-in's main class. The description is set
 * before the subclass's fields are, so they may already read it.
 */
public abstract class JavaPlugin {
    private static PluginDescriptionFile loading;

    private final PluginDescriptionFile description = loading;
    private boolean enabled;

    /** Reads plugin.yml from the loader and creates the main class it names. */
    public static JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        loading = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        return (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** plugins/NAME, relative to the server's working folder. */
    public File getDataFolder() {
        return new File("plugins", description.getName());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public PluginCommand getCommand(String name) {
        return description.getCommands().get(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
