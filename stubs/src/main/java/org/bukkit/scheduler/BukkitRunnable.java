// Stands in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
		return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
	}

	/**
	 * Unscheduled, this throws NullPointerException; Bukkit throws IllegalStateException.
	 */
	public int getTaskId() {
		return task.getTaskId();
	}
}
