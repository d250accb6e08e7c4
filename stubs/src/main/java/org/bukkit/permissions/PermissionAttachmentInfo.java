package org.bukkit.permissions;

/** Stand-in for the game server's API: one permission that a player holds. */
public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
