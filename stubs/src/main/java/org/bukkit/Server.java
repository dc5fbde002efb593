// Stand-in for the Bukkit API: the server that plug-ins see.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {

	PluginManager getPluginManager();

	Messenger getMessenger();

	/**
	 * Refuses a channel that the plug-in did not register.
	 */
	void sendPluginMessage(JavaPlugin source, String channel, byte[] message);

	/**
	 * Runs the task on the main thread once the server is that many ticks further.
	 */
	void runTaskLater(Runnable task, long delay);

	/**
	 * The folder that holds plugins/.
	 */
	File getFolder();

	/**
	 * Prints a line on the server's console.
	 */
	void print(String line);
}
