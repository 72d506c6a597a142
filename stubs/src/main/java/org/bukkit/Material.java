// Stands in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, STONE
}
