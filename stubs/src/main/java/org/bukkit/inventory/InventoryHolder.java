// Stand-in for the Bukkit API: what owns an inventory, such as a chest.
package org.bukkit.inventory;

public interface InventoryHolder {
}
