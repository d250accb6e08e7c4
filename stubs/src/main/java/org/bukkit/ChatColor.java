package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for the game server's API: chat colours and formats, written as a section sign and a
 * code.
 */
public enum ChatColor {
    AQUA('b'), BLUE('9'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f'),
    BOLD('l'), ITALIC('o'), RESET('r'), STRIKETHROUGH('m'), UNDERLINE('n');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** Turns each altColorChar that stands before a colour or format code into a section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(match -> "\u00a7" + match.group(1).toLowerCase());
    }
}
