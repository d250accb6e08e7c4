/*
 * Answers the ultimatehomes command. With exactly one argument it acts on help, author, reload or
 * hidead. With no arguments or more than one it prints the main menu. Help and author print fixed
 * text. Reload needs a permission and calls Main.reload. Hidead needs operator status, turns off a
 * setting, saves and reloads.
 */
package unnamed;

import com.pridavex.UH.Core.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UltimateHomesCommand implements CommandExecutor {

    /**
     * Plugin instance from the constructor; supplies messages, settings and the reload and save
     * calls.
     */
    Main main;

    public UltimateHomesCommand(Main instance) {
        main = instance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {

        if (cmd.getLabel().equalsIgnoreCase("ultimatehomes")) {
            // Together the two tests mean exactly one argument, so "/uh" and "/uh help x" both
            // show the main menu.
            if ((args.length != 0) && (args.length <= 1)) {
                // Subcommand names are matched case-insensitively, so "HELP" behaves like "help".
                if (args[0].equalsIgnoreCase("help")) {
                    // Each line goes as its own message; the first and last draw a struck-through
                    // border around the command list.
                    sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH + "+" + "-----------------------------" + "+");
                    sender.sendMessage(ChatColor.AQUA + "UltimateHomes Commands:");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.WHITE + "/sethome [name]");
                    sender.sendMessage(ChatColor.WHITE + "/home [name] || <player> <name>");
                    sender.sendMessage(ChatColor.WHITE + "/delhome [name] || <player> <name>");
                    sender.sendMessage(ChatColor.WHITE + "/homes [player]");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.GRAY + "<required> [optional] | or |");
                    sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH + "+" + "-----------------------------" + "+");
                    return true;
                } else if (args[0].equalsIgnoreCase("author")) {
                    sender.sendMessage(ChatColor.BLUE + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
                    sender.sendMessage(ChatColor.AQUA + "UltimateHomes is developed with" + ChatColor.RED + " ❤ " + ChatColor.AQUA + "by exampledev:");
                    sender.sendMessage(ChatColor.UNDERLINE + "" + "www.profiles.example/members/exampledev");
                    sender.sendMessage(ChatColor.BLUE + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------");
                    return true;
                } else if (args[0].equalsIgnoreCase("reload")) {
                    // Reload needs ultimatehomes.reload. Without it, main.reload() is never called.
                    if (!sender.hasPermission("ultimatehomes.reload")) {
                        sender.sendMessage(main.getMessage("command.noPermission"));
                        return true;
                    }
                    main.reload();
                    // The confirmation is sent only after reload has returned.
                    sender.sendMessage(main.getMessage("command.reloaded"));
                    return true;
                } else if (args[0].equalsIgnoreCase("hidead")) {
                    // Gated by operator status rather than a permission node, unlike reload.
                    if (sender.isOp()) {
                        sender.sendMessage(ChatColor.GREEN + "Poof! You will no longer see the ExampleChatGames join showcase.");
                        // The flag is written first, then saveConfigs and reload run in this order.
                        main.settingsConfig.set("kcgFeatureJoinMessage", false);
                        main.saveConfigs();
                        main.reload();
                        return true;
                    } else {
                        sender.sendMessage(main.getMessage("command.noPermission"));
                        return true;
                    }
                }
            } else {
                // The menu lists help, author and reload but not hidead.
                sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH + "+----+" + ChatColor.RESET + ChatColor.AQUA + "" + ChatColor.BOLD + "UltimateHomes" + ChatColor.RESET + ChatColor.STRIKETHROUGH + "+----+");
                sender.sendMessage(ChatColor.DARK_AQUA + "Main Commands:");
                sender.sendMessage(ChatColor.WHITE + "/uh help");
                sender.sendMessage(ChatColor.WHITE + "/uh author");
                sender.sendMessage(ChatColor.WHITE + "/uh reload");
                sender.sendMessage(" ");
                sender.sendMessage(ChatColor.DARK_AQUA + "Need help?");
                sender.sendMessage(ChatColor.WHITE + "https://chat.example/invite");
                sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH + "+----------------------+");
                return true;
            }
        }
        // Only an unknown single argument ends here with false, and Bukkit then sends the command's
        // registered usage text.
        return false;
    }
}
