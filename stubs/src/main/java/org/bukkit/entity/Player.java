// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;

public class Player extends Entity implements CommandSender {

	public final List<String> messages = new ArrayList<>();
	private final String name;
	private boolean op, flying;
	private double health = 20;
	private Location location = new Location(0, 64, 0);

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Only op status counts here; Bukkit also checks granted permissions and defaults.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * No range check here; Bukkit throws IllegalArgumentException outside 0 to max health.
	 */
	public void setHealth(double health) {
		this.health = health;
		System.out.println(name + " health: " + health);
		if (health <= 0) {
			Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
		}
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		if (this.flying != flying) {
			System.out.println(name + " flying: " + flying);
		}
		this.flying = flying;
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
