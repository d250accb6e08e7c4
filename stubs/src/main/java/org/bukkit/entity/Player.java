package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Stand-in for the game server's API: an online player. What the player is sent and where the
 * player is put are printed by the server.
 */
public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private Location location;

    public Player(Server server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(name, permission);
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPlayedBefore() {
        // Always true in this stub, unlike Bukkit, where a player joining for the first time gets
        // false.
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean teleport(Location to) {
        // Always succeeds here without an event, unlike Bukkit, where a cancelled teleport event
        // makes this return false.
        location = to;
        server.print(name + " is now at " + to);
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** The permissions granted to this player. */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return server.getGranted(name).stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
    }
}
