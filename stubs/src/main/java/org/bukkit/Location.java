// Stands in for the Bukkit API: a place in a flat world, stone below y = 64 and air from there up.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

	private double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location clone() {
		return new Location(x, y, z);
	}

	public Block getBlock() {
		return new Block(y < 64 ? Material.STONE : Material.AIR);
	}
}
