package org.bukkit.command;

/** Stand-in for the game server's API: a command, known by the name it is declared under. */
public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    /** The command's own name, also when it was typed by an alias. */
    public String getLabel() {
        return name;
    }
}
