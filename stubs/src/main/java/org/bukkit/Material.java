// Stand-in for the Bukkit API: the item types that the plug-in uses, with their numeric ids.
package org.bukkit;

public enum Material {
	WOOL(35), STAINED_GLASS_PANE(160), BARRIER(166), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/**
	 * The type with that id, or null for an id that is not listed here.
	 */
	public static Material getMaterial(int id) {
		for(Material type : values()) {
			if(type.id == id) {
				return type;
			}
		}
		return null;
	}
}
