// Stand-in for the Bukkit server API: runs tasks on the host's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int nextId = 1;
	private long currentTick;

	/** The task runs on the tick delay ticks from now, then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(nextId, new Task(plugin, task, currentTick + delay, period));
		return nextId++;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/** Host side: one server tick, running each task that is due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (!tasks.containsKey(entry.getKey()) || task.due > currentTick) continue;
			if (task.period < 0) tasks.remove(entry.getKey());
			task.due = currentTick + task.period;
			task.runnable.run();
		}
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		long due;
		final long period;

		Task(JavaPlugin plugin, Runnable runnable, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}
}
