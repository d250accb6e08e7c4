/*
 * Supplies tab completions for the plugin's commands. For ultimatehomes and uh it offers the fixed
 * subcommands. For sethome, home and delhome it offers the sender's home names as the first
 * argument, plus online player names for senders with either "other" permission or operator
 * status. As the second argument it offers the homes of the player named first. Candidates collect
 * in the shared completions list, and filter narrows that same list. Null is returned when no
 * branch applies, which tells Bukkit to use its default completion.
 */
package unnamed;

import com.pridavex.UH.Core.PlayerData;
import com.pridavex.UH.Core.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class UltimateHomesTabCompleter implements TabCompleter {

    Main main;
    /**
     * One list shared by every call and every sender, and returned itself to Bukkit. Each branch
     * clears it before adding candidates.
     */
    List<String> completions = new ArrayList<>();

    public UltimateHomesTabCompleter(Main instance) {
        main = instance;
    }

    @Override
    public List onTabComplete(CommandSender sender, Command command, String alias, String args[]) {

        if (args.length >= 1 && sender instanceof Player) {

            Player player = (Player) sender;

            if (command.getLabel().equalsIgnoreCase("ultimatehomes") || command.getLabel().equalsIgnoreCase("uh")) {

                completions.clear();

                completions.add("author");
                completions.add("help");
                completions.add("reload");

                // Matches against the last argument typed, so "/uh re" narrows to "reload".
                return filter(args[args.length - 1]);

            } else if (
                    command.getLabel().equalsIgnoreCase("sethome") ||
                    command.getLabel().equalsIgnoreCase("home") ||
                    command.getLabel().equalsIgnoreCase("delhome")
            ) {

                completions.clear();

                if (args.length == 1) {

                    // Only the sender's own homes are offered at the first position.
                    PlayerData homesData = new PlayerData(player.getUniqueId());

                    for (String i : homesData.getConfig().getConfigurationSection("homes").getKeys(false)) {
                        completions.add(i);
                    }

                    // Any one of these three grants online player names as candidates.
                    if (
                            player.hasPermission("ultimatehomes.home.other") ||
                            player.hasPermission("ultimatehomes.homes.other") ||
                            player.isOp()
                    ) {
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            completions.add(p.getName());
                        }
                    }

                    return filter(args[args.length - 1]);

                } else if (args.length == 2) {

                    // The first argument is taken as a player name; one who never joined yields
                    // null instead of home names.
                    if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {

                        PlayerData homesData = new PlayerData(Bukkit.getOfflinePlayer(args[0]).getUniqueId());

                        if (homesData.getConfig().getConfigurationSection("homes").getKeys(false).size() != 0) {
                            for (String i : homesData.getConfig().getConfigurationSection("homes").getKeys(false)) {
                                completions.add(i);
                            }
                        }

                        return filter(args[args.length - 1]);

                    }

                }

            }

        }

        // Reached by console senders, empty arguments, other commands, three or more arguments, or
        // an unknown player.
        return null;

    }

    /**
     * Keeps the candidates that start with the input, ignoring case, sorts them and puts them back
     * into completions, which is then returned. With candidates reload, author, help and input
     * "h", the result is just help.
     */
    public List filter(String input) {

        List<String> matches = new ArrayList<String>();
        StringUtil.copyPartialMatches(input, completions, matches);

        Collections.sort(matches);

        // The field is refilled in place because the returned list must be completions itself.
        completions.clear();

        for (String i : matches) {
            completions.add(i);
        }

        return completions;

    }

}
