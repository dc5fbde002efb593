/*
 * Handles the zortsmenu command for players. With no arguments or an unrecognised form it prints
 * the help text, "reload" rereads the menus file through the plugin instance, and "open <name>"
 * opens that menu when OtherUtils lists the name. Each action is gated by its own permission, and
 * a sender lacking it gets no reply at all.
 */
package me.aldator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MenuCmd implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console and other non-player senders go to the else branch and get an error, since
		// opening an inventory needs a Player.
		if(sender instanceof Player) {
			if(cmd.getName().equalsIgnoreCase("zortsmenu")) {
				Player hrac = (Player) sender;
				// Branches on the argument count: 0 or more than 2 prints help, 1 accepts only
				// "reload", and 2 accepts only "open". For example "/zortsmenu open lobby extra"
				// has 3 arguments and shows help.
				if(args.length == 0) {
					if(hrac.hasPermission("zortsmenu.help")) {
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.GREEN + " Kestrel PingMenu - Help Menu");
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu open <menuname>");
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu reload");
						hrac.sendMessage(" ");
					}
				} else if(args.length == 1) {
					if(args[0].equalsIgnoreCase("reload")) {
						if(hrac.hasPermission("zortsmenu.reload")) {
							MenuMain.getInstance().reloadMenusConfig();
							hrac.sendMessage(ChatColor.GREEN + " Config successfully reloaded!");
						}
					} else {
						if(hrac.hasPermission("zortsmenu.help")) {
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.GREEN + " Kestrel PingMenu - Help Menu");
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu open <menuname>");
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu reload");
							hrac.sendMessage(" ");
						}
					}
				} else if(args.length == 2) {
					if(args[0].equalsIgnoreCase("open")) {
						if(hrac.hasPermission("zortsmenu.open")) {
							// Names OtherUtils does not list are rejected here, before openMenu
							// reads the menu's title from the menus file.
							if(OtherUtils.getMenusList().contains(args[1])) {
								MenuOpen.openMenu(args[1], hrac);
							} else {
								hrac.sendMessage(ChatColor.RED + " Error This menu does not exist");
							}
						}
					} else {
						if(hrac.hasPermission("zortsmenu.help")) {
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.GREEN + " Kestrel PingMenu - Help Menu");
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu open <menuname>");
							hrac.sendMessage(" ");
							hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu reload");
							hrac.sendMessage(" ");
						}
					}
				} else {
					if(hrac.hasPermission("zortsmenu.help")) {
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.GREEN + " Kestrel PingMenu - Help Menu");
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu open <menuname>");
						hrac.sendMessage(" ");
						hrac.sendMessage(ChatColor.WHITE + "  /zortsmenu reload");
						hrac.sendMessage(" ");
					}
				}
			// Returning true even when a missing permission blocked all output stops Bukkit from
			// printing the command's usage text.
			return true;
		}
	} else {
		if(cmd.getName().equalsIgnoreCase("zortsmenu")) {
			sender.sendMessage("Error This can be used only as Player!");
			return true;
		}
	}
	// Reached only for a command name other than zortsmenu, which Bukkit treats as a usage
	// failure.
	return false;		
	}
}
