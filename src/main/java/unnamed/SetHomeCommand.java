/*
 * Handles /sethome, which saves the player's current block position, facing and world as a named
 * home. onCommand works out the player's home limit and stores it in homeLimits under the UUID
 * string, then calls createHome, which reads that limit back, so the limit must be set before
 * every createHome call. The limit is 1000000 for ops and holders of the unlimited permission.
 * Otherwise it is the highest ultimatehomes.sethome.max.N permission, or 1 when there is no such
 * permission.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class SetHomeCommand implements CommandExecutor
{
    Main plugin;
    /**
     * Raw maps: homeLimits holds Integer limits and limitPermission holds Boolean flags, both
     * keyed by the string form of the UUID. The flag records whether a max.N permission set the
     * limit.
     */
    public HashMap homeLimits = new HashMap();
    public HashMap limitPermission = new HashMap();
    public SetHomeCommand(Main pluginInstance) {
        this.plugin = pluginInstance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getLabel().equalsIgnoreCase("sethome")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getMessage("command.sethome.invalidSender"));
                return true;
            }
            if (!sender.hasPermission("ultimatehomes.sethome")) {
                sender.sendMessage(plugin.getMessage("command.noPermission"));
                return true;
            }
            if (args.length > 1) {
                sender.sendMessage(plugin.getMessage("command.sethome.usage"));
                return true;
            }
            Player player = (Player)sender;
            // Clearing the old limit and flag first keeps values from an earlier command from
            // carrying over.
            this.homeLimits.remove(player.getUniqueId().toString());
            this.limitPermission.put(player.getUniqueId().toString(), false);
            if ((!player.hasPermission("ultimatehomes.sethome.unlimited")) && (!player.isOp())) {
                List limits = new ArrayList();
                for(PermissionAttachmentInfo permission : player.getEffectivePermissions()) {
                    // The part after the prefix must be an integer, or Integer.parseInt throws
                    // NumberFormatException. For example, ultimatehomes.sethome.max.5 yields 5.
                    if (permission.getPermission().startsWith("ultimatehomes.sethome.max.")) {
                        limits.add(Integer.parseInt(permission.getPermission().toLowerCase().replaceAll("ultimatehomes.sethome.max.", "")));
                    }
                }
                if (limits.size() != 0) {
                    // The highest granted number wins, so max.3 together with max.5 gives a limit
                    // of 5.
                    int highest = maxValue((Integer[])limits.toArray(new Integer[limits.size()]));
                    this.homeLimits.put(player.getUniqueId().toString(), highest);
                    this.limitPermission.put(player.getUniqueId().toString(), true);
                    // A bare /sethome gets one extra slot for the default 'home', and the limit is
                    // put back afterwards. With max.3 and three named homes, createHome finds 3 -
                    // 0 >= 4 false and saves 'home'. A fourth named home finds 3 >= 3 and is
                    // refused.
                    if (args.length == 0) {
                        this.homeLimits.put(player.getUniqueId().toString(), highest + 1);
                        createHome(player, "home");
                        this.homeLimits.put(player.getUniqueId().toString(), highest);
                        return true;
                    }
                    createHome(player, args[0].toLowerCase());
                    return true;
                }
                // No max.N permission was found, so the flag is still false from above and the
                // limit falls to 1.
                if (!(Boolean)this.limitPermission.get(player.getUniqueId().toString())) {
                    this.homeLimits.put(player.getUniqueId().toString(), 1);
                    if (args.length == 0) {
                        createHome(player, "home");
                        return true;
                    }
                    createHome(player, args[0].toLowerCase());
                    return true;
                }
                return false;
            }
            this.homeLimits.put(player.getUniqueId().toString(), 1000000);
            if (args.length == 0) {
                createHome(player, "home");
                return true;
            }
            createHome(player, args[0].toLowerCase());
            return true;
        }
        return false;
    }

    public void createHome(Player player, String homeName) {
        PlayerData data = new PlayerData(player.getUniqueId());
        // A home that is about to be replaced is not counted, so 'home' can be moved at the limit.
        if (data.getConfig().getConfigurationSection("homes").getKeys(false).size() - (data.getConfig().getConfigurationSection("homes").getKeys(false).contains(homeName) ? 1 : 0) >= (Integer)this.homeLimits.get(player.getUniqueId().toString())) {
            player.sendMessage(plugin.getMessage("command.sethome.noMoreHomes").replaceAll("%arg1", String.valueOf(this.homeLimits.get(player.getUniqueId().toString()))));
            return;
        }
        // Of the existing names, only the default 'home' may be overwritten, and the limit check
        // above has already left it out of the count.
        if ((data.getConfig().getConfigurationSection("homes").getKeys(false).contains(homeName)) && (!homeName.equalsIgnoreCase("home"))) {
            player.sendMessage(plugin.getMessage("command.sethome.nameAlreadyExists").replaceAll("%arg1", homeName));
            return;
        }
        // Checked after the limit and duplicate checks. %arg2 suggests the name with the other
        // characters stripped; for example, 'my-base' becomes 'mybase'.
        if (!homeName.matches("[a-zA-Z0-9]+")) {
            player.sendMessage(plugin.getMessage("command.sethome.nonAlphanumeric").replace("%arg1", homeName).replaceAll("%arg2", homeName.replaceAll("[^a-zA-Z0-9]", "")));
            return;
        }
        data.getConfig().createSection("homes." + homeName);
        // Stores block coordinates as whole numbers, plus the exact yaw, the pitch and the world
        // name. HomeCommand.teleport reads these fields back.
        data.getConfig().set("homes." + homeName + ".x", player.getLocation().getBlockX());
        data.getConfig().set("homes." + homeName + ".y", player.getLocation().getBlockY());
        data.getConfig().set("homes." + homeName + ".z", player.getLocation().getBlockZ());
        data.getConfig().set("homes." + homeName + ".yaw", player.getLocation().getYaw());
        data.getConfig().set("homes." + homeName + ".pitch", player.getLocation().getPitch());
        data.getConfig().set("homes." + homeName + ".world", player.getLocation().getWorld().getName());
        data.save();
        if (homeName.equals("home")) {
            player.sendMessage(plugin.getMessage("command.sethome.createdHome").replaceAll("%arg1", homeName).replaceAll("%arg2", player.getWorld().getName()));
        } else {
            player.sendMessage(plugin.getMessage("command.sethome.createdNamedHome").replaceAll("%arg1", homeName).replaceAll("%arg2", player.getWorld().getName()));
        }
    }

    /**
     * Expects at least one element, which onCommand guarantees by checking limits.size(). An empty
     * array would throw ArrayIndexOutOfBoundsException.
     */
    public int maxValue(Integer[] numbers) {
        int maxValue = numbers[0];
        for (int i = 1; i < numbers.length; i++)
            if (numbers[i] > maxValue) maxValue = numbers[i];
        return maxValue;
    }
}
