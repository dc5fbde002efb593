// Stand-in for the Bukkit API: the plugin channels that each plug-in may send on.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<>();

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(plugin.getName() + " " + channel);
	}

	public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
		return outgoing.contains(plugin.getName() + " " + channel);
	}
}
