// Stand-in for the Bukkit API: a player online.
package org.bukkit.entity;

public interface Player extends HumanEntity {
}
