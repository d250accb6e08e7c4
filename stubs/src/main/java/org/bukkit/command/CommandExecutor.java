package org.bukkit.command;

/** Stand-in for the game server's API: runs a command; false makes the server send its usage. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
