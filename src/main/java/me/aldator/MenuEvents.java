/*
 * Listens for inventory clicks and cancels every click while a configured menu is open. A click on
 * a joinable server item in that menu becomes a BungeeCord "ConnectOther" plugin message for the
 * clicking player. A menu is recognised by having no holder and a title equal to one of the
 * colour-translated menutitle values. The item's display name, minus its colour prefix, is mapped
 * to a proxy server name through the same title lookup. Glass panes, offline items, loading items
 * and barriers are made unclickable wherever they are clicked.
 */
package me.aldator;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuEvents implements Listener {

	@EventHandler
	public void onClick(InventoryClickEvent event){
		HumanEntity hrac = event.getWhoClicked();
		ItemStack clicked = event.getCurrentItem();	
		// Clicks on empty space or outside the window have no current item, so there is nothing to
		// inspect.
		if(clicked == null) {
			return;
		}
		Inventory top = event.getView().getTopInventory();
		boolean inMenu = isMenuInventory(top);
		if(inMenu) {
			// Cancelling every click in the menu, not only clicks on server items, keeps players
			// from taking or moving the panes and status items.
			event.setCancelled(true);
		}
	// Joinable servers carry DAMAGE_ALL; the colour prefix is stripped to get the server's key
	if(inMenu && event.getRawSlot() >= 0 && event.getRawSlot() < top.getSize() && clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.containsEnchantment(Enchantment.DAMAGE_ALL)) {
		if(clicked.getItemMeta().getDisplayName().contains("§a")) {
			// The inventory closes at once and the message is sent 10 ticks later. Items named
			// with either colour prefix take the same path, so both kinds connect the player.
			hrac.closeInventory();
			new BukkitRunnable() {
				public void run() {
					ByteArrayDataOutput out = ByteStreams.newDataOutput();
					out.writeUTF("ConnectOther");
					out.writeUTF(hrac.getName());
					// Example: a display name made of the prefix followed by "defaultserver"
					// becomes "defaultserver", which getBungeeName turns into "default" under the
					// menu seeded by reloadMenusConfig.
					out.writeUTF(getBungeeName(top, clicked.getItemMeta().getDisplayName().replaceAll("§a", "")));
					hrac.getServer().sendPluginMessage(MenuMain.getInstance(), "BungeeCord", out.toByteArray());
				}
			}.runTaskLater(MenuMain.getInstance(), 10);
		} else if(clicked.getItemMeta().getDisplayName().contains("§c")) {
			hrac.closeInventory();
			new BukkitRunnable() {
				public void run() {
					ByteArrayDataOutput out = ByteStreams.newDataOutput();
					out.writeUTF("ConnectOther");
					out.writeUTF(hrac.getName());
					out.writeUTF(getBungeeName(top, clicked.getItemMeta().getDisplayName().replaceAll("§c", "")));
					hrac.getServer().sendPluginMessage(MenuMain.getInstance(), "BungeeCord", out.toByteArray());
				}
			}.runTaskLater(MenuMain.getInstance(), 10);
		}	    
  } else if(clicked.getType() == Material.STAINED_GLASS_PANE) {
		// These branches run for any click that did not start a server switch, inside a menu or
		// not.
		event.setCancelled(true);
  } else if(clicked.containsEnchantment(Enchantment.ARROW_DAMAGE)) {
    event.setCancelled(true);
  } else if(clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().getDisplayName().contains("Loading...")) {
		event.setCancelled(true);
  } else if(clicked.getType() == Material.BARRIER) {
    event.setCancelled(true);
  }

}

	private static boolean isMenuInventory(Inventory inv) {
		// Menus are created with a null holder, so any inventory with a holder, such as a chest or
		// the player's own inventory, is skipped before titles are compared. A configuration that
		// was never loaded also counts as no menu.
		if(inv == null || inv.getHolder() != null || MenuMain.getInstance().menusConfig == null) {
			return false;
		}
		ConfigurationSection menus = MenuMain.getInstance().menusConfig.getConfigurationSection("menus");
		if(menus == null) {
			return false;
		}
		for(String name : menus.getKeys(false)) {
			String title = menus.getString(name + ".menutitle");
			// Titles are stored with & codes, so each one is translated before it is compared with
			// the shown title.
			if(title != null && ChatColor.translateAlternateColorCodes('&', title).equals(inv.getTitle())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The bungeeservername of the server with this key in the menu with this title, or the key
	 * when none is set.
	 */
	private static String getBungeeName(Inventory inv, String server) {
		ConfigurationSection menus = MenuMain.getInstance().menusConfig.getConfigurationSection("menus");
		// Only a menu whose translated title matches the open inventory is used, so the same
		// server key under two menus can map to different proxy names.
		for(String name : menus.getKeys(false)) {
			String bungee = menus.getString(name + ".servers." + server + ".bungeeservername");
			if(bungee != null && ChatColor.translateAlternateColorCodes('&', menus.getString(name + ".menutitle")).equals(inv.getTitle())) {
				return bungee;
			}
		}
		// With no matching entry, the key itself is used as the proxy server name.
		return server;
	}
}
