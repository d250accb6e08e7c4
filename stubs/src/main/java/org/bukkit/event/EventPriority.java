package org.bukkit.event;

/** Stand-in for the game server's API: handlers run from the first priority to the last. */
public enum EventPriority {
    NORMAL, HIGHEST
}
