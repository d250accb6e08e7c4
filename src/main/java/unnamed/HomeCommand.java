/*
 * Handles /home, which teleports a player to one of their saved homes or, with a further
 * permission, to a home of another known player. After the sender and permission checks, each path
 * picks a lowercased home name and the target player's UUID. It then teleports at once, or goes
 * through warmupTeleport when a warmup is configured and the player is neither op nor holds the
 * bypass permission. warmupTeleport records the player in plugin.teleporting and passes the
 * delayed work to TeleportHomeTask. teleport reads the stored coordinates, moves the player and
 * sends the matching confirmation.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerData;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class HomeCommand implements CommandExecutor, Listener {
    Main plugin;
    public HomeCommand(Main pluginInstance)
    {
        this.plugin = pluginInstance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if (cmd.getLabel().equalsIgnoreCase("home")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getMessage("command.home.invalidSender"));
                return true;
            }
            if (!sender.hasPermission("ultimatehomes.home")) {
                sender.sendMessage(this.plugin.getMessage("command.noPermission"));
                return true;
            }
            Player player = (Player)sender;
            // Read once per command. Zero turns the warmup off for everyone; any other value is
            // the delay in seconds that warmupTeleport uses.
            int warmup = plugin.settingsConfig.getInt("warmup");
            switch(args.length)
            {
                case 0:
                    // Ops and holders of ultimatehomes.warmup.bypass skip the delay even when a
                    // warmup is set.
                    if ((warmup != 0) && (!player.isOp()) && (!player.hasPermission("ultimatehomes.warmup.bypass"))) {
                        warmupTeleport("home", player, player.getUniqueId());
                        break;
                    } else {
                        teleport("home", player, player.getUniqueId());
                    }
                    // The warmup branch reaches the same final return through its break.
                    return true;
                case 1:
                    if ((warmup != 0) && (!player.isOp()) && (!player.hasPermission("ultimatehomes.warmup.bypass"))) {
                        // Names are lowercased here to match the lowercased names that /sethome
                        // stores.
                        warmupTeleport(args[0].toLowerCase(), player, player.getUniqueId());
                    } else {
                        teleport(args[0].toLowerCase(), player, player.getUniqueId());
                    }
                    break;
                case 2:
                    if (!sender.hasPermission("ultimatehomes.home.other")) {
                        sender.sendMessage(this.plugin.getMessage("command.noPermission"));
                        return true;
                    }
                    // getOfflinePlayer accepts any name, so hasPlayedBefore is what rejects
                    // players who never joined. The UUID is then looked up again for the call.
                    if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
                        if ((warmup != 0) && (!player.isOp()) && (!player.hasPermission("ultimatehomes.warmup.bypass"))) {
                            warmupTeleport(args[1].toLowerCase(), player, Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                        } else {
                            teleport(args[1].toLowerCase(), player, Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                        }
                    } else {
                        player.sendMessage(plugin.getMessage("command.home.unknownPlayer").replace("%arg1", args[0]));
                    }
                    break;
                default:
                    player.sendMessage(plugin.getMessage("command.home.usage"));
            }
        }
        // Every handled path returns true, so Bukkit sends no usage message on top of the reply.
        return true;
    }

    /**
     * Checks that the home exists, then schedules the teleport after the warmup. A player already
     * listed in plugin.teleporting is ignored, so a player has at most one pending warmup.
     */
    public void warmupTeleport(String homeName, Player tpPlayer, UUID target)
    {
        // The setting is read again here, and the same value is used for both the message and the
        // delay.
        int warmup = plugin.settingsConfig.getInt("warmup");
        PlayerData targetData = new PlayerData(target);
        // The home is checked before the warmup starts, so a missing home fails at once. When the
        // home belongs to someone else, that player's lastSeenAs name fills %arg2.
        if (!targetData.getConfig().getConfigurationSection("homes").getKeys(false).contains(homeName)) {
            if (tpPlayer.getUniqueId().equals(target)) {
                tpPlayer.sendMessage(plugin.getMessage("command.home.invalidHome").replace("%arg1", homeName));
            } else {
                tpPlayer.sendMessage(plugin.getMessage("command.home.invalidHomeOther").replace("%arg1", homeName).replaceAll("%arg2", targetData.getConfig().getString("player.info.lastSeenAs")));
            }
            return;
        }
        // A repeat request while a warmup is pending returns silently, without a message.
        if (this.plugin.teleporting.contains(tpPlayer.getUniqueId())) {
            return;
        }
        tpPlayer.sendMessage(plugin.getMessage("command.home.warmup").replaceAll("%arg1", Integer.toString(warmup)));
        this.plugin.teleporting.add(tpPlayer.getUniqueId());
        // The delay is in ticks at 20 per second, e.g. a warmup of 3 gives 60 ticks. The player is
        // added to teleporting before scheduling, so a second /home during the delay stops at the
        // check above.
        Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new TeleportHomeTask(this, tpPlayer, targetData, homeName, target), warmup * 20L);

    }

    public void teleport(String homeName, Player tpPlayer, UUID target)
    {
        PlayerData targetData = new PlayerData(target);
        if (!targetData.getConfig().getConfigurationSection("homes").getKeys(false).contains(homeName)) {
            if (tpPlayer.getUniqueId().equals(target)) {
                tpPlayer.sendMessage(plugin.getMessage("command.home.invalidHome").replace("%arg1", homeName));
            } else {
                tpPlayer.sendMessage(plugin.getMessage("command.home.invalidHomeOther").replace("%arg1", homeName).replaceAll("%arg2", targetData.getConfig().getString("player.info.lastSeenAs")));
            }
            return;
        }
        // Coordinates were stored as block numbers, so they are read as ints. Yaw and pitch are
        // also read with getInt and then widened to float.
        int newHomeX = targetData.getConfig().getInt("homes." + homeName + ".x");
        int newHomeY = targetData.getConfig().getInt("homes." + homeName + ".y");
        int newHomeZ = targetData.getConfig().getInt("homes." + homeName + ".z");
        float newHomeYaw = targetData.getConfig().getInt("homes." + homeName + ".yaw");
        float newHomePitch = targetData.getConfig().getInt("homes." + homeName + ".pitch");
        String newWorld = targetData.getConfig().getString("homes." + homeName + ".world");
        Location newHomeLocation = new Location(Bukkit.getWorld(newWorld), newHomeX, newHomeY, newHomeZ, newHomeYaw, newHomePitch);
        // Moves from the corner of the block to its centre on the horizontal axes. For example,
        // block x 10, z -4 becomes 10.5, -3.5.
        newHomeLocation.add(0.5, 0, 0.5);
        tpPlayer.teleport(newHomeLocation);
        // For the player's own homes, 'home' gets a message without its name and any other home
        // gets one with the name. Another player's home adds that player's last seen name as
        // %arg6. In every case %arg2 to %arg5 are the world and the block coordinates before the
        // half-block shift.
        if (tpPlayer.getUniqueId().equals(target)) {
            if (homeName.equals("home")) {
                tpPlayer.sendMessage(this.plugin.getMessage("command.home.teleportedHome").replaceAll("%arg2", newWorld).replaceAll("%arg3", Integer.toString(newHomeX)).replaceAll("%arg4", Integer.toString(newHomeY)).replaceAll("%arg5", Integer.toString(newHomeZ)));
            } else {
                tpPlayer.sendMessage(this.plugin.getMessage("command.home.teleportedHomeNamed").replaceAll("%arg1", homeName).replaceAll("%arg2", newWorld).replaceAll("%arg3", Integer.toString(newHomeX)).replaceAll("%arg4", Integer.toString(newHomeY)).replaceAll("%arg5", Integer.toString(newHomeZ)));
            }
        } else {
            tpPlayer.sendMessage(this.plugin.getMessage("command.home.teleportedOther").replaceAll("%arg1", homeName).replaceAll("%arg2", newWorld).replaceAll("%arg3", Integer.toString(newHomeX)).replaceAll("%arg4", Integer.toString(newHomeY)).replaceAll("%arg5", Integer.toString(newHomeZ)).replaceAll("%arg6", targetData.getConfig().getString("player.info.lastSeenAs")));
        }
    }
}
