// Stand-in for the Bukkit API: an inventory with a holder, a size and a title.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {

	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		items = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Null where the slot is empty.
	 */
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/**
	 * Keeps a copy, so later changes to the item do not reach the slot.
	 */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null ? null : new ItemStack(item);
	}

	/**
	 * Puts each item into the first empty slot; an item that finds none is left out.
	 */
	public void addItem(ItemStack... add) {
		for(ItemStack item : add) {
			for(int slot = 0; slot < items.length; slot++) {
				if(items[slot] == null) {
					setItem(slot, item);
					break;
				}
			}
		}
	}

	/**
	 * Empties every slot that holds that type.
	 */
	public void remove(Material type) {
		for(int slot = 0; slot < items.length; slot++) {
			if(items[slot] != null && items[slot].getType() == type) {
				items[slot] = null;
			}
		}
	}
}
