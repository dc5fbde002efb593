/*
 * Fills a menu inventory with one item per server on the menu's list. It first shows a loading
 * item in the centre slot, then after 10 ticks pings each server in turn and places an offline,
 * in-game, starting or online item built from the ping. Offline and in-game items take the first
 * free slot among 28–34. Starting and online items are added while slot 16 is still empty, so they
 * land in 10–16. Servers beyond those seven slots per row are dropped. Status words and encoded
 * counts in the server description are read by the three decoding helpers. When no joinable server
 * was placed, the centre shows a barrier.
 */
package me.aldator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuUpdate {
	
	/**
	 * The loading item and its meta are shared by every menu, so each call sets the name again
	 * before placing the item.
	 */
	private static ItemStack loading = new ItemStack(Material.SKULL_ITEM, 1, (short)1);
	private static ItemMeta loadingmeta = loading.getItemMeta();
	
	/**
	 * openMenu calls this before showing the inventory; it returns at once, and the scheduled task
	 * fills in the servers.
	 */
	public static void updateMenu(Inventory menu, String configmenu) {
		
		loadingmeta.setDisplayName(ChatColor.RED + "Loading...");
		loading.setItemMeta(loadingmeta);
		// Slot 22 holds a spacer from openMenu; the loading item replaces it until the task below
		// finishes.
		menu.setItem(22, loading);
		
		// Runs 10 ticks later on a thread of its own, so the pings below, one after another, do
		// not hold up the server. openMenu shows the inventory first, so the player sees the
		// loading item.
		new BukkitRunnable() {
			public void run() {
				// Servers are checked in list order, which sets their slot order. An IOException
				// for one server is printed, and the loop moves on to the next.
				for(String allserv : OtherUtils.getServerList(configmenu)) {
					try {
						checkServer(menu, configmenu, allserv, OtherUtils.getInetAddress(allserv, configmenu));
					} catch (IOException e) { e.printStackTrace(); }
				}
				// Slot 10 is the first slot addItem fills, so if it is empty no starting or online
				// server was placed. Offline and in-game items in 28–34 do not count toward this.
				if(menu.getItem(10)== null) {
					ItemStack no = new ItemStack(Material.BARRIER, 1);
					ItemMeta nometa = no.getItemMeta();
					nometa.setDisplayName(ChatColor.RED + "No servers are Waiting");
					no.setItemMeta(nometa);
					menu.setItem(22, no);
					menu.remove(Material.WOOL);
				} else {
					// Otherwise the loading item gives way to the spacer, which restores the
					// border.
					menu.setItem(22, MenuOpen.spacer);
				}
		}}.runTaskLaterAsynchronously(MenuMain.getInstance(), 10);
	}
	
	/**
	 * The result is used as the stack size. Zero players is raised to 1 so the item keeps a
	 * positive amount: 0 gives 1, and 7 gives 7.
	 */
	private static int getPlayersWithZero(SResponse response)
	{
		int players = response.players;
		if(players == 0)
		{
			return 1;
		} else {
			return players;
		}
	}
	
	/**
	 * Builds one server's item and places it. The return inside each slot loop stops after the
	 * first empty slot is used.
	 */
	private static void checkServer(Inventory menu, String menuname, String servername, InetSocketAddress address) throws IOException {
		// The ping gets the address, but fetchData is called only after isOnline reports the
		// server as reachable.
		ServerPing ping = new ServerPing();
		ping.setAddress(address);
		if(!OtherUtils.isOnline(address)) {
			ItemStack offline = new ItemStack(MenuMain.getInstance().config.getInt("offlineId"), 1, (short) MenuMain.getInstance().config.getInt("offlineData"));
			ItemMeta offlinemeta = offline.getItemMeta();
			offlinemeta.setDisplayName(ChatColor.RED + servername);
			offlinemeta.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
			ArrayList<String> offlinelore = new ArrayList<String>();
			offlinelore.add(" ");
			offlinelore.add(ChatColor.WHITE + " Players: " + ChatColor.YELLOW + "none");
			offlinelore.add(" ");
			offlinelore.add(ChatColor.WHITE + " Status: " + ChatColor.YELLOW +"none");
			offlinelore.add(" ");
			offlinelore.add(ChatColor.RED + "Server is Offline");
			offlinemeta.setLore(offlinelore);
			offline.setItemMeta(offlinemeta);
			// If all seven slots from 28 to 34 are taken, the offline item is not placed.
			for(int x = 28; x < 35; x++) {
				if(menu.getItem(x) == null) {
					menu.setItem(x, offline);
					return;
					}
			}
		} else {
			SResponse response = ping.fetchData();
			
			final int players = response.players;
			final String description = response.description;

			// "InGame" is tested before "Starting". Any other description counts as online and is
			// shown verbatim as the status. Example: "Starting starttime15t" gives a starting item
			// whose lore says "Starting in: 15".
			if(description.contains("InGame")) {
				ItemStack ingame = new ItemStack(MenuMain.getInstance().config.getInt("ingameId"), getPlayersWithZero(response), (short) MenuMain.getInstance().config.getInt("ingameData"));
				ItemMeta ingamemeta = ingame.getItemMeta();
				// MenuEvents looks for the red prefix plus DAMAGE_ALL to send the player to this
				// server on click.
				ingamemeta.setDisplayName("§c" + servername);
				ingamemeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
				ArrayList<String> ingamelore = new ArrayList<String>();
				if(description.contains("gameplayers")) {
					ingamelore.add(" ");
					ingamelore.add(ChatColor.WHITE + " Alive Players: " + ChatColor.YELLOW + getIngameDescPlayers(description));
				}
				if(description.contains("specplayers")) {
					ingamelore.add(" ");
					ingamelore.add(ChatColor.WHITE + " Spectators: " + ChatColor.YELLOW + getIngameDescSpecPlayers(description));
				}
				// Only the first matching map token is used, and "gamemap4" is shown as PvP rather
				// than as a number.
				if(description.contains("gamemap1")) {
					ingamelore.add(" ");
					ingamelore.add(ChatColor.WHITE + " Map: " + ChatColor.YELLOW + "1");
				} else if(description.contains("gamemap2")) {
					ingamelore.add(" ");
					ingamelore.add(ChatColor.WHITE + " Map: " + ChatColor.YELLOW + "2");
				} else if(description.contains("gamemap3")) {
					ingamelore.add(" ");
					ingamelore.add(ChatColor.WHITE + " Map: " + ChatColor.YELLOW + "3");				
				} else if(description.contains("gamemap4")) {
					ingamelore.add(" ");	
					ingamelore.add(ChatColor.WHITE + " Map: " + ChatColor.YELLOW + "PvP");
				}
				ingamelore.add(" ");
				ingamelore.add(ChatColor.WHITE + " Status: " + ChatColor.YELLOW +"InGame");
				ingamelore.add(" ");
				ingamelore.add(ChatColor.RED + "Server is In Game");
				ingamemeta.setLore(ingamelore);
				ingame.setItemMeta(ingamemeta);
				// In-game items share slots 28–34 with offline ones, in the order the servers were
				// checked.
				for(int x = 28; x < 35; x++) {
					if(menu.getItem(x) == null) {
						menu.setItem(x, ingame);
						return;
					}
				}
			} else if(response.description.contains("Starting")) {
				ItemStack online = new ItemStack(MenuMain.getInstance().config.getInt("startingId"), getPlayersWithZero(response), (short) MenuMain.getInstance().config.getInt("startingData"));
				ItemMeta onlinemeta = online.getItemMeta();
				// MenuEvents treats the green prefix plus DAMAGE_ALL as joinable and strips the
				// prefix to get the server key.
				onlinemeta.setDisplayName("§a" + servername);
				onlinemeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
				ArrayList<String> onlinelore = new ArrayList<String>();
				onlinelore.add(" ");
				// The lore shows the real count from the ping, while the stack size uses the value
				// raised from zero.
				onlinelore.add(ChatColor.WHITE + " Players: " + ChatColor.YELLOW + players);
				if(description.contains("starttime")) {
					onlinelore.add(" ");
					onlinelore.add(ChatColor.WHITE + " Starting in: " + ChatColor.YELLOW + getStartTime(description));
				}
				onlinelore.add(" ");
				onlinelore.add(ChatColor.WHITE + " Status: " + ChatColor.YELLOW +"Starting");
				onlinelore.add(" ");
				// The join text is read per menu and per server, so one server can show different
				// text in different menus.
				onlinelore.add(ChatColor.translateAlternateColorCodes('&', MenuMain.getInstance().menusConfig.getString("menus." + menuname +".servers." + servername +".clicktojoin")));
				onlinemeta.setLore(onlinelore);
				online.setItemMeta(onlinemeta);
				// Slot 16 is the last slot of the 10–16 row. While it is empty, addItem puts the
				// item in the first free slot, which with the border in place lies in that row.
				// Once slot 16 is filled, further starting servers are not added.
				if(menu.getItem(16) == null) {
					menu.addItem(online);
				}
			} else {
				ItemStack online = new ItemStack(MenuMain.getInstance().config.getInt("onlineId"), getPlayersWithZero(response), (short) MenuMain.getInstance().config.getInt("onlineData"));
				ItemMeta onlinemeta = online.getItemMeta();
				onlinemeta.setDisplayName("§a" + servername);
				onlinemeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
				ArrayList<String> onlinelore = new ArrayList<String>();
				onlinelore.add(" ");
				onlinelore.add(ChatColor.WHITE + " Players: " + ChatColor.YELLOW + players);
				onlinelore.add(" ");
				// The raw ping description becomes the status line, so whatever text the server
				// reports is shown.
				onlinelore.add(ChatColor.WHITE + " Status: " + ChatColor.YELLOW + description);
				onlinelore.add(" ");
				onlinelore.add(ChatColor.translateAlternateColorCodes('&', MenuMain.getInstance().menusConfig.getString("menus." + menuname +".servers." + servername +".clicktojoin")));
				onlinemeta.setLore(onlinelore);
				online.setItemMeta(onlinemeta);
				// The same slot-16 limit applies to online servers, which share the 10–16 row with
				// starting ones.
				if(menu.getItem(16) == null) {
					menu.addItem(online);
				}
			}
		}
	}
	
	// Reads the alive player count encoded in the server description as "gameplayers<n>t"
	private static int getIngameDescPlayers(String description) {
		// Example: "InGame gameplayers12t" matches "gameplayers12t" and returns 12. The trailing t
		// keeps "gameplayers1t" from matching inside "gameplayers12t". Any count outside 0–20,
		// such as 21, returns 0.
		if(description.contains("gameplayers")) {
			if(description.contains("gameplayers0")) {
				return 0;
			} else if(description.contains("gameplayers1t")) {
				return 1;
			} else if(description.contains("gameplayers2t")) {
				return 2;
			} else if(description.contains("gameplayers3t")) {
				return 3;
			} else if(description.contains("gameplayers4t")) {
				return 4;
			} else if(description.contains("gameplayers5t")) {
				return 5;
			} else if(description.contains("gameplayers6t")) {
				return 6;
			} else if(description.contains("gameplayers7t")) {
				return 7;
			} else if(description.contains("gameplayers8t")) {
				return 8;
			} else if(description.contains("gameplayers9t")) {
				return 9;
			} else if(description.contains("gameplayers10t")) {
				return 10;
			} else if(description.contains("gameplayers11t")) {
				return 11;
			} else if(description.contains("gameplayers12t")) {
				return 12;
			} else if(description.contains("gameplayers13t")) {
				return 13;
			} else if(description.contains("gameplayers14t")) {
				return 14;
			} else if(description.contains("gameplayers15t")) {
				return 15;
			} else if(description.contains("gameplayers16t")) {
				return 16;
			} else if(description.contains("gameplayers17t")) {
				return 17;
			} else if(description.contains("gameplayers18t")) {
				return 18;
			} else if(description.contains("gameplayers19t")) {
				return 19;
			} else  if(description.contains("gameplayers20t")) {
				return 20;
			}
		}
		return 0;	
	}
	
	/**
	 * Same scheme for spectators: "specplayers3t" gives 3, and a count outside 0–20 gives 0.
	 */
	private static int getIngameDescSpecPlayers(String description) {
		if(description.contains("specplayers")) {
			if(description.contains("specplayers0")) {
				return 0;
			} else if(description.contains("specplayers1t")) {
				return 1;
			} else if(description.contains("specplayers2t")) {
				return 2;
			} else if(description.contains("specplayers3t")) {
				return 3;
			} else if(description.contains("specplayers4t")) {
				return 4;
			} else if(description.contains("specplayers5t")) {
				return 5;
			} else if(description.contains("specplayers6t")) {
				return 6;
			} else if(description.contains("specplayers7t")) {
				return 7;
			} else if(description.contains("specplayers8t")) {
				return 8;
			} else if(description.contains("specplayers9t")) {
				return 9;
			} else if(description.contains("specplayers10t")) {
				return 10;
			} else if(description.contains("specplayers11t")) {
				return 11;
			} else if(description.contains("specplayers12t")) {
				return 12;
			} else if(description.contains("specplayers13t")) {
				return 13;
			} else if(description.contains("specplayers14t")) {
				return 14;
			} else if(description.contains("specplayers15t")) {
				return 15;
			} else if(description.contains("specplayers16t")) {
				return 16;
			} else if(description.contains("specplayers17t")) {
				return 17;
			} else if(description.contains("specplayers18t")) {
				return 18;
			} else if(description.contains("specplayers19t")) {
				return 19;
			} else  if(description.contains("specplayers20t")) {
				return 20;
			}
		}
		return 0;
	}
	
	/**
	 * Same scheme for the countdown, up to 30: "starttime15t" gives 15, while "starttime45t" or a
	 * missing token gives 0.
	 */
	private static int getStartTime(String description) {
		if(description.contains("starttime")) {
			if(description.contains("starttime0")) {
				return 0;
			} else if(description.contains("starttime1t")) {
				return 1;
			} else if(description.contains("starttime2t")) {
				return 2;
			} else if(description.contains("starttime3t")) {
				return 3;
			} else if(description.contains("starttime4t")) {
				return 4;
			} else if(description.contains("starttime5t")) {
				return 5;
			} else if(description.contains("starttime6t")) {
				return 6;
			} else if(description.contains("starttime7t")) {
				return 7;
			} else if(description.contains("starttime8t")) {
				return 8;
			} else if(description.contains("starttime9t")) {
				return 9;
			} else if(description.contains("starttime10t")) {
				return 10;
			} else if(description.contains("starttime11t")) {
				return 11;
			} else if(description.contains("starttime12t")) {
				return 12;
			} else if(description.contains("starttime13t")) {
				return 13;
			} else if(description.contains("starttime14t")) {
				return 14;
			} else if(description.contains("starttime15t")) {
				return 15;
			} else if(description.contains("starttime16t")) {
				return 16;
			} else if(description.contains("starttime17t")) {
				return 17;
			} else if(description.contains("starttime18t")) {
				return 18;
			} else if(description.contains("starttime19t")) {
				return 19;
			} else if(description.contains("starttime20t")) {
				return 20;
			} else if(description.contains("starttime21t")) {
				return 21;
			} else if(description.contains("starttime22t")) {
				return 22;
			} else if(description.contains("starttime23t")) {
				return 23;
			} else if(description.contains("starttime24t")) {
				return 24;
			} else if(description.contains("starttime25t")) {
				return 25;
			} else if(description.contains("starttime26t")) {
				return 26;
			} else if(description.contains("starttime27t")) {
				return 27;
			} else if(description.contains("starttime28t")) {
				return 28;
			} else if(description.contains("starttime29t")) {
				return 29;
			} else if(description.contains("starttime30t")) {
				return 30;
			}
		}
		return 0;
	}
}
