/*
 * Handles /delhome, which removes a home from a player's stored data. After checking that the
 * sender is a player with the delete permission, the argument count selects the sender's default
 * home, a named home of their own, or a named home of another known player, which needs an extra
 * permission. deleteHome loads that player's PlayerData and replies with an error if the name is
 * absent. Otherwise it clears the entry, saves and confirms.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerData;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelHomeCommand implements CommandExecutor
{
    Main plugin;
    public DelHomeCommand(Main pluginInstance) {
        this.plugin = pluginInstance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getLabel().equalsIgnoreCase("delhome")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getMessage("command.delhome.invalidSender"));
                return true;
            }
            if (!sender.hasPermission("ultimatehomes.delhome")) {
                sender.sendMessage(plugin.getMessage("command.noPermission"));
                return true;
            }
            Player player = (Player)sender;
            // No arguments means the home called 'home'. One argument names one of the sender's
            // own homes, and two give a player name and then a home name. Any other count gets the
            // usage message.
            switch(args.length)
            {
                case 0:
                    deleteHome(player, player.getUniqueId(), "home");
                    break;
                case 1:
                    deleteHome(player, player.getUniqueId(), args[0]);
                    break;
                case 2:
                    if (!sender.hasPermission("ultimatehomes.delhome.other")) {
                        sender.sendMessage(plugin.getMessage("command.noPermission"));
                        return true;
                    }
                    // getOfflinePlayer returns a player object for any name, so hasPlayedBefore is
                    // what rejects names that never joined the server.
                    if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
                        deleteHome(player, Bukkit.getOfflinePlayer(args[0]).getUniqueId(), args[1]);
                    } else {
                        player.sendMessage(plugin.getMessage("command.delhome.unknownPlayer").replaceAll("&", "\ufffd").replace("%arg1", args[0]));

                    }
                    break;
                default:
                    player.sendMessage(plugin.getMessage("command.delhome.usage"));
            }
        }
        // Every handled path returns true, so Bukkit sends no usage message on top of the reply.
        return true;
    }

    public void deleteHome(Player player, UUID target, String homeName) {
        PlayerData data = new PlayerData(target);
        // Only the direct keys under 'homes' count, one per home name. The lookup relies on that
        // section existing, because getConfigurationSection returns null when it is missing.
        if (!data.getConfig().getConfigurationSection("homes").getKeys(false).contains(homeName)) {
            if (player.getUniqueId().equals(target))
                player.sendMessage(plugin.getMessage("command.delhome.invalidHome").replace("%arg1", homeName));
            else {
                player.sendMessage(plugin.getMessage("command.delhome.invalidHomeOther").replace("%arg1", homeName).replaceAll("%arg2", data.getConfig().getString("player.info.lastSeenAs")));
            }

            return;
        }
        // Setting the path to null removes the whole home section, coordinates included, before
        // save() is called.
        data.getConfig().set("homes." + homeName, null);
        data.save();
        if (player.getUniqueId().equals(target))
            player.sendMessage(plugin.getMessage("command.delhome.deleted").replaceAll("%arg1", homeName));
        else
            player.sendMessage(plugin.getMessage("command.delhome.deletedOther").replaceAll("%arg1", homeName).replaceAll("%arg2", data.getConfig().getString("player.info.lastSeenAs")));
    }
}
