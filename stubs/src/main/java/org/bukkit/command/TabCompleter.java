package org.bukkit.command;

import java.util.List;

/** Stand-in for the game server's API: completes a command's last word; null asks for player names. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
