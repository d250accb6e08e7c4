/*
 * Tests the rules that the commands rely on: the home limit worked out from permissions, which
 * home names are accepted, where the message prefix goes, and how Main.copyDefaults merges a
 * default file into an existing one.
 */
package com.pridavex.UH.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void homeLimitComesFromTheHighestMaxPermissionWithOneMoreForABareSethome() {
        // Steve holds max.3 and max.2, Alex holds none, Admin is op, and Unlimited is granted
        // unlimited before joining.
        type("join Steve", "join Alex", "op Admin", "join Admin",
                "perm Steve ultimatehomes.sethome.max.3", "perm Steve ultimatehomes.sethome.max.2", "perm Unlimited ultimatehomes.sethome.unlimited", "join Unlimited");
        String printed = type("Steve /sethome a", "Steve /sethome b", "Steve /sethome c", "Steve /sethome d", "Steve /sethome",
                "Alex /sethome a", "Alex /sethome b", "Admin /sethome a", "Admin /sethome b", "Unlimited /sethome a", "Unlimited /sethome b");
        // Steve's limit is the higher 3, so a, b and c fit and d is refused, yet the bare /sethome
        // still adds home as a fourth; Alex's default limit of 1 stops b.
        assertEquals(Set.of("a", "b", "c", "home"), homes("Steve"));
        assertTrue(printed.contains("[Steve] " + PREFIX + "\u00a7cYou have reached your limit of 3 homes."), printed);
        assertEquals(Set.of("a"), homes("Alex"));
        assertTrue(printed.contains("[Alex] " + PREFIX + "\u00a7cYou have reached your limit of 1 homes."), printed);
        assertEquals(Set.of("a", "b"), homes("Admin"));
        assertEquals(Set.of("a", "b"), homes("Unlimited"));
    }

    @Test
    void homeNamesAreLowercaseLettersAndDigitsAndOnlyHomeIsReplaced() {
        // Base is stored as base, so the later base counts as a duplicate; my-base is refused with
        // mybase suggested, and only home can be set again, which moves it to x 7.
        type("join Steve", "perm Steve ultimatehomes.sethome.max.5", "Steve /sethome Base", "Steve /sethome");
        String printed = type("Steve /sethome base", "Steve /sethome my-base", "move Steve 7 64 7", "Steve /sethome");
        assertTrue(printed.contains("[Steve] " + PREFIX + "\u00a7cYou already have a home named base."), printed);
        assertTrue(printed.contains("[Steve] " + PREFIX + "\u00a7cA home name holds only letters and digits: try mybase instead of my-base."), printed);
        assertEquals(Set.of("base", "home"), homes("Steve"));
        assertEquals(7, playerFile("Steve").getInt("homes.home.x"));
    }

    @Test
    void prefixGoesBeforeEveryMessageButTheHomeListParts() {
        // The two list headers get the prefix but the colour and separator pieces, which go inside
        // the list, do not; an unknown key gives a fixed language error text.
        assertEquals(PREFIX + "\u00a7aYour homes (%arg1): %arg2", plugin.getMessage("command.homes.homes"));
        assertEquals(PREFIX + "\u00a7aHomes of %arg1 (%arg2): %arg3", plugin.getMessage("command.homes.homesOther"));
        assertEquals("\u00a7b", plugin.getMessage("command.homes.homeListColor"));
        assertEquals("\u00a77, ", plugin.getMessage("command.homes.homeListSeparator"));
        assertTrue(plugin.getMessage("command.missing").startsWith("\u00a7cUltimateHomes encountered an unexpected language error."));

        // The setting changed in memory applies to the next getMessage call, without a reload.
        plugin.settingsConfig.set("messagePrefix", false);
        assertEquals("\u00a7aYour homes (%arg1): %arg2", plugin.getMessage("command.homes.homes"));
    }

    @Test
    void copyDefaultsAddsMissingKeysKeepsValuesAndRemovesUnknownOnes() throws Exception {
        File file = new File("plugins/merged.yml");
        // The user's file has a value for kept and keys that the defaults lack, both at the top
        // level and inside a section.
        Files.writeString(file.toPath(), "kept: mine\nold: gone\nsection:\n  old: gone\n");
        String defaults = "kept: default\nadded: new\nsection:\n  value: 3\n";
        Main.copyDefaults(file, new ByteArrayInputStream(defaults.getBytes(StandardCharsets.UTF_8)), true);

        YamlConfiguration merged = YamlConfiguration.loadConfiguration(file);
        // With the last argument true, old and section.old are removed, added is copied in, and
        // kept keeps the user's value.
        assertEquals(Set.of("kept", "added", "section", "section.value"), merged.getKeys(true));
        assertEquals("mine", merged.getString("kept"));
        assertEquals(3, merged.getInt("section.value"));

        // A file that is not valid YAML stays exactly as it was instead of being replaced by the
        // defaults.
        Files.writeString(file.toPath(), "kept: [mine\n");
        Main.copyDefaults(file, new ByteArrayInputStream(defaults.getBytes(StandardCharsets.UTF_8)), true);
        assertEquals("kept: [mine\n", Files.readString(file.toPath()));
    }
}
