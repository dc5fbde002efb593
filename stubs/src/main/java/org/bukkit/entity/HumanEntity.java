// Stand-in for the Bukkit API: a player's body, which opens and closes inventories.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface HumanEntity extends CommandSender {

	Server getServer();

	void openInventory(Inventory inventory);

	void closeInventory();
}
