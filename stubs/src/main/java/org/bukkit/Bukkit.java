// Stands in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static final BukkitScheduler scheduler = new BukkitScheduler();
	private static final PluginManager pluginManager = new PluginManager();
	private static final List<Player> onlinePlayers = new ArrayList<>();

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Mutable here, unlike Bukkit's read-only collection, so tests add players directly.
	 */
	public static List<Player> getOnlinePlayers() {
		return onlinePlayers;
	}

	public static void broadcastMessage(String message) {
		for (Player p : onlinePlayers) {
			p.sendMessage(message);
		}
		System.out.println(message);
	}
}
