// Stand-in for the Bukkit API: a click on a slot of an inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	private final HumanEntity whoClicked;
	private final InventoryView view;
	private final int rawSlot;
	private final ItemStack currentItem;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity whoClicked, InventoryView view, int rawSlot, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.rawSlot = rawSlot;
		this.currentItem = currentItem;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public InventoryView getView() {
		return view;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/**
	 * Fixed at creation here; Bukkit instead reads the view's item at the raw slot.
	 */
	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
