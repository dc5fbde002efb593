/*
 * Builds a 45-slot inventory titled from the menus file, lines its border with the configured
 * spacer, and lets MenuUpdate fill it before showing it to the player.
 */
package me.aldator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MenuOpen {
	
	public static ItemStack spacer = new ItemStack(MenuMain.getInstance().config.getInt("spacerId"), 1, (short) MenuMain.getInstance().config.getInt("spacerData"));

	public static void openMenu(String menu, Player hrac) {
		
		Inventory menuz = Bukkit.createInventory(null, 45, ChatColor.translateAlternateColorCodes('&', MenuMain.getInstance().menusConfig.getString("menus." + menu + ".menutitle")));
	 
		for(int x = 0; x < 10; x++) {
			menuz.setItem(x, spacer);
		}
		// Slots 0–9, 17–27 and 35–44 get spacers, which leaves 10–16 and 28–34 empty for server
		// items.
		for(int y = 17; y < 28; y++) {
			menuz.setItem(y, spacer);
		}
		for(int z = 35; z < 45; z++) {
			menuz.setItem(z, spacer);
		}
		
		MenuUpdate.updateMenu(menuz, menu);
		hrac.openInventory(menuz);
	}
}
