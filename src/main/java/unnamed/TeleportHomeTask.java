/*
 * Finishes a pending home teleport when run. It first checks that the player's UUID is still in
 * the plugin's teleporting set, so removing it beforehand makes the run do nothing. It then reads
 * the home's coordinates, rotation and world name from the PlayerData config under "homes.<name>",
 * teleports the player, and removes them from the set. The reply depends on whether the home
 * belongs to the player and whether it is named "home".
 */
package unnamed;

import com.pridavex.UH.Core.PlayerData;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

class TeleportHomeTask implements Runnable {

    /**
     * Gives access to the plugin's teleporting set and its getMessage lookup.
     */
    final HomeCommand homeCommand;
    private final Player player;
    private final PlayerData homesData;
    private final String homeName;
    /**
     * UUID of the home's owner; compared with the player's UUID to pick the message.
     */
    private final UUID target;

    TeleportHomeTask(HomeCommand homeCommand, Player player, PlayerData homesData, String homeName, UUID target) {
        this.homeCommand = homeCommand;
        this.player = player;
        this.homesData = homesData;
        this.homeName = homeName;
        this.target = target;
    }

    @Override
    public void run() {
        // Only teleport if the player's teleport is still pending
        if (homeCommand.plugin.teleporting.contains(player.getUniqueId())) {
            int x = homesData.getConfig().getInt("homes." + homeName + ".x");
            int y = homesData.getConfig().getInt("homes." + homeName + ".y");
            int z = homesData.getConfig().getInt("homes." + homeName + ".z");
            // Yaw and pitch are read with getInt and widened to float.
            float yaw = homesData.getConfig().getInt("homes." + homeName + ".yaw");
            float pitch = homesData.getConfig().getInt("homes." + homeName + ".pitch");
            String world = homesData.getConfig().getString("homes." + homeName + ".world");
            Location loc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
            // Stored coordinates are whole block numbers, so adding 0.5 on x and z places the
            // player at the block centre: x = 10 gives 10.5. Height is left unchanged.
            loc.add(.5, 0, .5);
            player.teleport(loc);
            homeCommand.plugin.teleporting.remove(player.getUniqueId());

            if (player.getUniqueId().equals(target)) {
                if (homeName.equals("home")) {
                    // The message for the home named "home" fills only %arg2 to %arg5, with no
                    // name placeholder.
                    player.sendMessage(homeCommand.plugin.getMessage("command.home.teleportedHome").replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)));
                } else {
                    player.sendMessage(homeCommand.plugin.getMessage("command.home.teleportedHomeNamed").replaceAll("%arg1", homeName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)));
                }
            } else {
                // %arg6 is the owner's name read from player.info.lastSeenAs in the owner's data.
                player.sendMessage(homeCommand.plugin.getMessage("command.home.teleportedOther").replaceAll("%arg1", homeName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)).replaceAll("%arg6", homesData.getConfig().getString("player.info.lastSeenAs")));
            }
        }
    }
}
