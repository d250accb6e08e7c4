package org.bukkit;

import java.util.UUID;

/** Stand-in for the game server's API: a player who may or may not be online. */
public interface OfflinePlayer {
    boolean hasPlayedBefore();

    UUID getUniqueId();

    String getName();
}
