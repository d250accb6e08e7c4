package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's API: what a plug-in's plugin.yml declares: its name, version,
 * main class, commands and the permissions that every player has by default.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yml = new Yaml().load(stream);
        name = (String) yml.get("name");
        version = String.valueOf(yml.get("version"));
        main = (String) yml.get("main");
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((command, keys) ->
                commands.put(command, new PluginCommand(command, (List<String>) keys.getOrDefault("aliases", List.of()), (String) keys.getOrDefault("usage", "/<command>"))));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((permission, keys) -> {
            // Only a default of true counts here, unlike Bukkit, which also accepts op and not op
            // and treats a missing default as op.
            if (Boolean.TRUE.equals(keys.get("default"))) {
                defaultPermissions.add(permission);
            }
        });
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, PluginCommand> getCommands() {
        return commands;
    }

    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }
}
