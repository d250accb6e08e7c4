/*
 * Answers the homes command by listing a player's saved homes. Non-player senders and senders
 * without the base permission get a message and nothing else. With no arguments it lists the
 * sender's own homes; with one argument it lists the named player's homes, which needs a second
 * permission; with more it shows usage. Home names are the top-level keys of the "homes" section
 * of a PlayerData config looked up by UUID. Each name gets the configured colour prefix, names are
 * joined by the configured separator, and the result and the count fill placeholders in a message
 * fetched from Main.
 */
package unnamed;

import com.pridavex.UH.Core.PlayerData;
import com.pridavex.UH.Core.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCommand implements CommandExecutor {

    /**
     * Plugin instance from the constructor, used here only for getMessage lookups.
     */
    Main main;

    public HomesCommand(Main instance) {
        main = instance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
        // Only the "homes" label is handled; any other label falls through to the final return
        // true without a reply.
        if (cmd.getLabel().equalsIgnoreCase("homes")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(main.getMessage("command.homes.invalidSender"));
                return true;
            } else if (!sender.hasPermission("ultimatehomes.homes")) {
                sender.sendMessage(main.getMessage("command.noPermission"));
                return true;
            }

            Player player = (Player) sender;
            // Fetched once before the switch so both listing branches join names with the same
            // separator.
            String separator = main.getMessage("command.homes.homeListSeparator");

            switch (args.length) {

                case 0:
                    PlayerData playerHomesData = new PlayerData(player.getUniqueId());

                    // An empty section sends the no-homes message and returns before any list is
                    // built.
                    if (playerHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size() == 0) {
                        player.sendMessage(main.getMessage("command.homes.noHomes"));
                        return true;
                    }

                    StringBuilder homesList = new StringBuilder();

                    // Counts keys seen so the last one is appended without a trailing separator:
                    // with keys a, b, c, i reaches 3 on c, which is appended alone before the
                    // break, giving "a, b, c" for a ", " separator (colour prefixes omitted).
                    int i = 0;

                    for (String name : playerHomesData.getConfig().getConfigurationSection("homes").getKeys(false)) {
                        i++;
                        if (i >= playerHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size()) {
                            homesList.append(main.getMessage("command.homes.homeListColor") + name);
                            break;
                        }

                        homesList.append(main.getMessage("command.homes.homeListColor") + name + separator);
                    }

                    // %arg1 receives the number of homes and %arg2 the joined list.
                    player.sendMessage(main.getMessage("command.homes.homes").replaceAll("%arg1", String.valueOf(playerHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size())).replaceAll("%arg2", homesList.toString()));

                    break;
                case 1:

                    // Checked only in the one-argument form, on top of the ultimatehomes.homes
                    // check above.
                    if (!sender.hasPermission("ultimatehomes.homes.other")) {
                        sender.sendMessage(main.getMessage("command.noPermission"));
                        return true;
                    }

                    // A name that has never joined the server gets the unknown-player message
                    // instead of a list.
                    if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
                        PlayerData otherHomesData = new PlayerData(Bukkit.getOfflinePlayer(args[0]).getUniqueId());

                        if (otherHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size() == 0) {
                            player.sendMessage(main.getMessage("command.homes.noHomesOther").replaceAll("%arg1", args[0]));
                            return true;
                        }

                        StringBuilder homesListOther = new StringBuilder();

                        int ii = 0;

                        for (String name : otherHomesData.getConfig().getConfigurationSection("homes").getKeys(false)) {
                            ii++;
                            if (ii >= otherHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size()) {
                                homesListOther.append(main.getMessage("command.homes.homeListColor") + name);
                                break;
                            }

                            homesListOther.append(main.getMessage("command.homes.homeListColor") + name + separator);
                        }

                        // %arg1 is the offline player's stored name rather than the typed
                        // argument, %arg2 the count and %arg3 the joined list.
                        player.sendMessage(main.getMessage("command.homes.homesOther").replaceAll("%arg1", Bukkit.getOfflinePlayer(args[0]).getName()).replaceAll("%arg2", String.valueOf(otherHomesData.getConfig().getConfigurationSection("homes").getKeys(false).size())).replaceAll("%arg3", homesListOther.toString()));
                    } else {
                        player.sendMessage(main.getMessage("command.homes.unknownPlayer").replace("%arg1", args[0]));
                    }
                    break;
                default:
                    // Two or more arguments only show the usage message.
                    player.sendMessage(main.getMessage("command.homes.usage"));
                    break;
            }

        }
        // Every handled path ends here with true, so Bukkit sends no usage text on top of the reply.
        return true;
    }

}
