// Stands in for the Bukkit API.
package org.bukkit.scheduler;

public class BukkitTask {

	private final int id;
	final long due;
	final Runnable task;

	BukkitTask(int id, long due, Runnable task) {
		this.id = id;
		this.due = due;
		this.task = task;
	}

	public int getTaskId() {
		return id;
	}
}
