/*
 * Drives the plug-in end to end through typed server lines and checks the printed messages, the
 * YAML files written and where players end up, for each command, the warm-up timer, tab
 * completion, join and respawn. ServerTest empties the plugins folder before each test, so any
 * file read here was written by the plug-in during that same test. Order matters: type() returns
 * only what was printed since its previous call, and ticks() advances the scheduler so that
 * delayed teleports run.
 */
package com.pridavex.UH.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Each job as players and admins run it: typed into the stand-in server. */
class JobsTest extends ServerTest {

    /**
     * Each expected line must appear whole and end in the platform line separator, so a message
     * that only begins with the expected text still fails; lines may come in any order and among
     * other output.
     */
    private static void assertPrinted(String printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line + System.lineSeparator()), () -> "missing «" + line + "» in:\n" + printed);
        }
    }

    @Test
    void enableWritesConfigsAndEachCommandAnswers() {
        // With no lines typed, this returns what enabling printed, since nothing has been read
        // from the buffer yet.
        assertTrue(type().contains("Enabled on version 1.0.0"));
        assertEquals(3, YamlConfiguration.loadConfiguration(new File("plugins/UltimateHomes/settings.yml")).getInt("warmup"));
        assertEquals("&aHome set in %arg2.", YamlConfiguration.loadConfiguration(new File("plugins/UltimateHomes/lang.yml")).getString("command.sethome.createdHome"));

        // Without a player name these lines run as the console, which has every permission, so
        // each home command refuses only because the sender is not a player; /uh with no arguments
        // prints its help.
        assertPrinted(type("/sethome", "/home", "/homes", "/delhome", "/uh"),
                PREFIX + "\u00a7cOnly players can set homes.", PREFIX + "\u00a7cOnly players can go home.",
                PREFIX + "\u00a7cOnly players have homes.", PREFIX + "\u00a7cOnly players can delete homes.",
                "\u00a7f/uh reload");
    }

    @Test
    void sethomeStoresBlockPositionFacingAndWorld() {
        // Steve holds no max permission, so the limit is 1: the bare /sethome creates home, and
        // base is refused.
        assertPrinted(type("join Steve", "move Steve 10.7 64 -2.2", "Steve /sethome", "Steve /sethome base"),
                "[Steve] " + PREFIX + "\u00a7aHome set in world.",
                "[Steve] " + PREFIX + "\u00a7cYou have reached your limit of 1 homes.");
        // The position 10.7 64 -2.2 is stored floored to block coordinates: floor(10.7) = 10 and
        // floor(-2.2) = -3.
        ConfigurationSection home = playerFile("Steve").getConfigurationSection("homes.home");
        assertEquals(Set.of("x", "y", "z", "yaw", "pitch", "world"), home.getKeys(false));
        assertEquals("10 64 -3 world", home.getInt("x") + " " + home.getInt("y") + " " + home.getInt("z") + " " + home.getString("world"));

        // A second bare /sethome replaces home instead of being refused at the limit, so x becomes
        // 5.
        type("move Steve 5 64 5", "Steve /sethome");
        assertEquals(5, playerFile("Steve").getInt("homes.home.x"));
    }

    @Test
    void homeTeleportsToTheBlockCentreOfOwnAndOthersHomes() {
        // Steve gets the warm-up bypass so that /home teleports at once; Alex is op and so holds
        // every permission, including the use of other players' homes.
        type("op Alex", "join Steve", "join Alex", "perm Steve ultimatehomes.warmup.bypass",
                "move Steve 10 64 -3", "Steve /sethome", "move Steve 40 70 40");
        // The teleport goes to the block centre, 10 + 0.5 and -3 + 0.5, with y as stored. Nobody
        // never joined, so the server gives a player who has not played before.
        assertPrinted(type("Steve /home", "Alex /home Steve home", "Steve /home Alex home", "Steve /home nowhere",
                        "Alex /home Steve nowhere", "Alex /home Nobody home"),
                "Steve is now at world 10.5 64.0 -2.5 facing 0.0 0.0",
                "[Steve] " + PREFIX + "\u00a7aWelcome home, in world at 10 64 -3.",
                "Alex is now at world 10.5 64.0 -2.5 facing 0.0 0.0",
                "[Alex] " + PREFIX + "\u00a7aWelcome to home home of Steve, in world at 10 64 -3.",
                "[Steve] " + PREFIX + "\u00a7cYou do not have permission to do that.",
                "[Steve] " + PREFIX + "\u00a7cYou have no home named nowhere.",
                "[Alex] " + PREFIX + "\u00a7cSteve has no home named nowhere.",
                "[Alex] " + PREFIX + "\u00a7cNobody has never played here.");
    }

    @Test
    void warmupWaitsAndWalkingToAnotherBlockCancelsIt() throws Exception {
        // The home is set at spawn, 0.5 64 0.5, which is stored as block 0 64 0; walking away
        // afterwards makes the later teleport visible.
        type("join Steve", "Steve /sethome", "move Steve 10 64 10");
        String printed = type("Steve /home", "Steve /home");
        // The first and last index match only if the warm-up is announced once, so a second /home
        // during the wait does not start another.
        assertEquals(printed.indexOf("Teleporting in 3 seconds."), printed.lastIndexOf("Teleporting in 3 seconds."), printed);
        // At 20 ticks a second a 3 second warm-up is 60 ticks: after 59 nothing has happened, and
        // the 60th tick teleports.
        ticks(59);
        assertFalse(type().contains("Steve is now at"));
        ticks(1);
        assertPrinted(type(), "Steve is now at world 0.5 64.0 0.5 facing 0.0 0.0", "[Steve] " + PREFIX + "\u00a7aWelcome home, in world at 0 64 0.");

        type("move Steve 10 64 10", "Steve /home");
        // 10.9 and 10.2 still floor to block 10, 10, and a change of height alone, here from 64 to
        // 80, does not cancel; moving to x 11 enters another block and cancels.
        assertFalse(type("move Steve 10.9 80 10.2").contains("cancelled"));
        assertPrinted(type("move Steve 11 80 10"), "[Steve] " + PREFIX + "\u00a7cTeleport cancelled: you moved.");
        // A full warm-up later nothing arrives, which shows that the cancelled teleport was not
        // left scheduled.
        ticks(60);
        assertFalse(type().contains("Welcome home"));

        // With warmup set to 0 and reloaded, /home teleports within the same typed batch, without
        // any ticks.
        replaceInFile("plugins/UltimateHomes/settings.yml", "warmup: 3", "warmup: 0");
        assertPrinted(type("/uh reload", "Steve /home"), "Steve is now at world 0.5 64.0 0.5 facing 0.0 0.0");
    }

    @Test
    void homesListsCountColourAndSeparator() {
        // With max.2 Steve keeps home and then base, and the list below shows them in that order.
        type("join Steve", "join Alex", "perm Steve ultimatehomes.sethome.max.2", "Steve /sethome", "Steve /sethome base");
        String printed = type("Steve /homes", "Alex /homes", "Alex /homes Steve", "perm Alex ultimatehomes.homes.other",
                "Alex /homes Steve", "Alex /homes Nobody");
        // No printed line ends in /homes, so none of these calls printed a usage line for the
        // command.
        assertFalse(printed.contains("/homes" + System.lineSeparator()), printed);
        // Names take the list colour and are joined by the separator, with the count in brackets;
        // Alex sees Steve's homes only after being granted homes.other.
        assertPrinted(printed,
                "[Steve] " + PREFIX + "\u00a7aYour homes (2): \u00a7bhome\u00a77, \u00a7bbase",
                "[Alex] " + PREFIX + "\u00a77You have no homes yet.",
                "[Alex] " + PREFIX + "\u00a7cYou do not have permission to do that.",
                "[Alex] " + PREFIX + "\u00a7aHomes of Steve (2): \u00a7bhome\u00a77, \u00a7bbase",
                "[Alex] " + PREFIX + "\u00a7cNobody has never played here.");
    }

    @Test
    void delhomeDeletesAndSaves() {
        type("join Steve", "join Alex", "perm Steve ultimatehomes.sethome.max.2", "Steve /sethome", "Steve /sethome base");
        // The second delete of base fails because it is gone; Alex needs delhome.other before
        // deleting Steve's home.
        assertPrinted(type("Steve /delhome base", "Steve /delhome base", "Alex /delhome Steve home",
                        "perm Alex ultimatehomes.delhome.other", "Alex /delhome Steve home"),
                "[Steve] " + PREFIX + "\u00a7aHome base deleted.",
                "[Steve] " + PREFIX + "\u00a7cYou have no home named base.",
                "[Alex] " + PREFIX + "\u00a7cYou do not have permission to do that.",
                "[Alex] " + PREFIX + "\u00a7aHome home of Steve deleted.");
        // homes() reads a fresh copy from disk, so the empty set shows that the deletion was
        // saved.
        assertEquals(Set.of(), homes("Steve"));
    }

    @Test
    void ultimatehomesHelpsReloadsAndHidesTheShowcase() throws Exception {
        type("join Steve", "op Alex", "join Alex");
        // Steve is a plain player: help answers, and at least one of reload and hidead is refused.
        assertPrinted(type("Steve /uh help", "Steve /ultimatehomes author", "Steve /uh reload", "Steve /uh hidead"),
                "[Steve] \u00a7bUltimateHomes Commands:",
                "[Steve] " + PREFIX + "\u00a7cYou do not have permission to do that.");

        // Changing lang.yml and reloading from the console shows that messages are read from the
        // file again.
        replaceInFile("plugins/UltimateHomes/lang.yml", "The configuration was reloaded.", "Fresh words.");
        assertPrinted(type("/uh reload"), PREFIX + "\u00a7aFresh words.");

        // hidead saves kcgFeatureJoinMessage as false in settings.yml, so Alex, an op, no longer
        // sees the showcase on the next join.
        assertTrue(type("Alex /uh hidead").contains("Poof!"));
        assertFalse(YamlConfiguration.loadConfiguration(new File("plugins/UltimateHomes/settings.yml")).getBoolean("kcgFeatureJoinMessage"));
        assertFalse(type("join Alex").contains("Like UltimateHomes?"));
    }

    @Test
    void tabCompletesHomesPlayersAndSubcommands() {
        type("join Steve", "op Alex", "join Alex", "perm Steve ultimatehomes.sethome.max.3", "Steve /sethome base", "Steve /sethome bed");
        // Completions keep only entries that start with the typed prefix, here b and re; a
        // trailing space completes an empty word, so all candidates are listed.
        assertPrinted(type("tab Steve /home b", "tab Alex /delhome ", "tab Alex /home Steve ", "tab Steve /uh re", "tab Steve /home base "),
                "[Steve] completions: [base, bed]",
                "[Alex] completions: [Alex, Steve]",
                "[Alex] completions: [base, bed]",
                "[Steve] completions: [reload]",
                "[Steve] completions: [Steve, Alex]");
    }

    @Test
    void joinWritesThePlayerFileOnceAndShowsOpsTheShowcase() {
        // Only ops see the showcase on joining, and the first join writes the player file with the
        // last name seen and no homes.
        String printed = type("op Alex", "join Steve", "join Alex");
        assertTrue(printed.contains("[Alex] \u00a7b\u00a7lHey! \u00a7fLike UltimateHomes?"));
        assertFalse(printed.contains("[Steve] \u00a7b\u00a7lHey!"));
        assertEquals("Steve", playerFile("Steve").getString("player.info.lastSeenAs"));
        assertEquals(Set.of(), homes("Steve"));

        // A later join keeps the stored home, so the player file is not written over.
        type("Steve /sethome", "join Steve");
        assertEquals(Set.of("home"), homes("Steve"));
    }

    @Test
    void respawnAtTheHomeNamedHome() throws Exception {
        type("join Steve", "join Alex", "move Steve 10 64 -3", "Steve /sethome", "move Steve 40 64 40", "move Alex 40 64 40");
        // With respawnAtHome on, Steve respawns at the centre of block 10 64 -3, while Alex, who
        // has no home named home, keeps the spawn point.
        assertPrinted(type("respawn Steve", "respawn Alex"),
                "Steve is now at world 10.5 64.0 -2.5 facing 0.0 0.0",
                "Alex is now at world 0.5 64.0 0.5 facing 0.0 0.0");

        // After respawnAtHome is turned off and the settings reloaded, Steve respawns at spawn as
        // well.
        replaceInFile("plugins/UltimateHomes/settings.yml", "respawnAtHome: true", "respawnAtHome: false");
        assertPrinted(type("/uh reload", "respawn Steve"), "Steve is now at world 0.5 64.0 0.5 facing 0.0 0.0");
    }
}
