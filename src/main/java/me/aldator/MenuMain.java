/*
 * Plugin entry point. On enable it registers the command executor, the outgoing BungeeCord channel
 * and the click listener, and adds default item ids for the status items. It then loads the menus
 * file from the "other" folder, seeds a default menu when there is no "menus" section, and saves
 * the file back. The static instance is set last, so getInstance returns null until onEnable
 * finishes, and the other classes reach both configurations through it.
 */
package me.aldator;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MenuMain extends JavaPlugin {
	
	private static MenuMain instance;

	public static MenuMain getInstance() {
		return instance;
	}
	
	/**
	 * Taken when the plugin object is constructed. getInt on it falls back to the defaults added
	 * in onEnable for keys the file lacks.
	 */
	FileConfiguration config = getConfig();
	File menusFile;
	FileConfiguration menusConfig;
	
	public void reloadMenusConfig()
	{
			// Replaces the file and configuration objects as a whole, so menus opened later use
			// the new contents.
			menusFile = new File(getDataFolder() + File.separator + "other", "menus.yml");
			menusConfig = YamlConfiguration.loadConfiguration(menusFile);
		if(!menusConfig.contains("menus")) {
			menusConfig.set("menus.defaultmenu.menutitle", "&aSelect server");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.bungeeservername", "default");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.clicktojoin", "&aClick to Join!");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.ip", "play.example");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.port", 25565);
		}
		// Saved every time, so a freshly seeded default is written to disk.
		saveMenusConfig();
	}
	
	public void saveMenusConfig()
	{
		try {
			// An IOException is only printed, and the in-memory configuration stays in use.
			menusConfig.save(menusFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void onEnable() {
		getCommand("zortsmenu").setExecutor(new MenuCmd());
		// MenuEvents sends its ConnectOther messages on this channel, so it must be registered
		// here first.
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		Bukkit.getPluginManager().registerEvents(new MenuEvents(), this);
		
		config.addDefault("spacerId", 160);
		config.addDefault("spacerData", 7);
		config.addDefault("onlineId", 35);
		config.addDefault("onlineData", 5);
		config.addDefault("offlineId", 35);
		config.addDefault("offlineData", 14);
		config.addDefault("ingameId", 35);
		config.addDefault("ingameData", 14);
		config.addDefault("startingId", 35);
		config.addDefault("startingData", 4);
		
		saveDefaultConfig();
		
		// Same loading and seeding as reloadMenusConfig, except the seeded server gets no
		// bungeeservername, so getBungeeName falls back to its key.
		menusFile = new File(getDataFolder() + File.separator + "other", "menus.yml");
		menusConfig = YamlConfiguration.loadConfiguration(menusFile);
		if(!menusConfig.contains("menus")) {
			menusConfig.set("menus.defaultmenu.menutitle", "&aSelect server");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.clicktojoin", "&aClick to Join!");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.ip", "play.example");
			menusConfig.set("menus.defaultmenu.servers.defaultserver.port", 25565);
		}
		saveMenusConfig();
		
		getLogger().info(" ");
		getLogger().info(" ");
		getLogger().info("             Kestrel PingMenu");
		getLogger().info("       Plugin successfully Enabled!");
		getLogger().info(" ");
		getLogger().info(" ");
		instance = this;
	}
	
	public void onDisable() {
		getLogger().info(" Plugin successfully Disabled!");
	}

}
