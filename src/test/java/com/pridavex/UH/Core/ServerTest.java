/*
 * Before each test it empties the plugins folder, starts a Server that prints into a buffer and
 * loads Main from the test class path; its helpers type lines, advance ticks and read player files
 * back from disk.
 */
package com.pridavex.UH.Core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;

/** Starts the stand-in server with the plug-in from the class path, in an empty plugins folder. */
abstract class ServerTest {
    /**
     * The prefix the plug-in puts before messages while messagePrefix is on.
     */
    static final String PREFIX = "\u00a78[\u00a7bHomes\u00a78] ";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Server server;
    Main plugin;

    @BeforeEach
    void startServer() throws Exception {
        if (new File("plugins").exists()) {
            try (Stream<Path> paths = Files.walk(Path.of("plugins"))) {
                // Reverse order puts the deepest paths first, so each folder is already empty when
                // it is deleted, the plugins folder itself last.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Autoflush makes every print reach the buffer at once, so type() sees it.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (Main) server.load(getClass().getClassLoader());
    }

    /** Types the lines and returns all that the server printed since the last call. */
    String type(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    FileConfiguration playerFile(String name) {
        // A fresh PlayerData is read on each call, so results show what was saved to disk, not
        // what the plug-in holds in memory.
        return new PlayerData(Bukkit.getOfflinePlayer(name).getUniqueId()).getConfig();
    }

    Set<String> homes(String name) {
        // A file without a homes section makes this throw a NullPointerException.
        return playerFile(name).getConfigurationSection("homes").getKeys(false);
    }

    static void replaceInFile(String file, String text, String replacement) throws IOException {
        Path path = Path.of(file);
        Files.writeString(path, Files.readString(path).replace(text, replacement));
    }
}
