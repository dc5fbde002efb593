// Stand-in for the Bukkit API: a plug-in's main class. It reads plugin.yml from its own jar while it
// is made, so that its subclass's fields can already use the name, data folder and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private final Server server = Bukkit.getServer();
	private final ClassLoader loader = getClass().getClassLoader();
	private final FileConfiguration description = YamlConfiguration.load(loader.getResourceAsStream("plugin.yml"));
	private final File dataFolder = new File(server.getFolder(), "plugins" + File.separator + getName());
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Logger logger = Logger.getAnonymousLogger();
	private FileConfiguration config;

	protected JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				server.print("[" + getName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return description.getString("name");
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * The data folder's config.yml, with the jar's config.yml as its defaults.
	 */
	public FileConfiguration getConfig() {
		if(config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			config.setDefaults(YamlConfiguration.load(loader.getResourceAsStream("config.yml")));
		}
		return config;
	}

	/**
	 * Copies the jar's config.yml into the data folder where none is there yet.
	 */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if(!file.exists()) {
			file.getParentFile().mkdirs();
			try(InputStream in = loader.getResourceAsStream("config.yml")) {
				Files.copy(in, file.toPath());
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Null for a command that plugin.yml does not declare.
	 */
	public PluginCommand getCommand(String name) {
		if(!description.contains("commands." + name)) {
			return null;
		}
		return commands.computeIfAbsent(name, PluginCommand::new);
	}
}
