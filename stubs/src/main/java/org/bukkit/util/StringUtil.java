package org.bukkit.util;

import java.util.Collection;

/** Stand-in for the game server's API: string helpers for tab completion. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to collection each original that starts with token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String original : originals) {
            if (original.toLowerCase().startsWith(token.toLowerCase())) {
                collection.add(original);
            }
        }
        return collection;
    }
}
