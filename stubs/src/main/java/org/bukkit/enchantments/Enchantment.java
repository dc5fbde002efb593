// Stand-in for the Bukkit API: the enchantments that the plug-in marks its items with.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, ARROW_DAMAGE
}
