// Stands in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final Map<Integer, BukkitTask> tasks = new TreeMap<>();
	private long now;
	private int lastId;

	/**
	 * The plugin argument is ignored; Bukkit rejects a disabled plugin.
	 */
	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		BukkitTask t = new BukkitTask(++lastId, now + delay, task);
		tasks.put(t.getTaskId(), t);
		return t;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	// One tick is 1/20 s.
	public void tick() {
		now++;
		for (BukkitTask t : new ArrayList<>(tasks.values())) {
			if (t.due <= now && tasks.remove(t.getTaskId()) != null) {
				t.task.run();
			}
		}
	}
}
