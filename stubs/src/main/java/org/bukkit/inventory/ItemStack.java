// Stand-in for the Bukkit API: a stack of items of one type, amount and data value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final Material type;
	private final int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(int type, int amount, short durability) {
		this(Material.getMaterial(type), amount, durability);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	/**
	 * Any meta set, even an empty one, counts here, whereas Bukkit's hasItemMeta treats empty meta
	 * as none.
	 */
	public boolean hasItemMeta() {
		return meta != null;
	}

	/**
	 * A copy: changes reach the stack only through setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	public boolean containsEnchantment(Enchantment enchantment) {
		return meta != null && meta.getEnchants().containsKey(enchantment);
	}
}
