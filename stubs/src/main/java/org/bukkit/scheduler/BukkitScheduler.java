// Stand-in for Bukkit's scheduler: a sync task runs on the main thread after delay x 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final ScheduledExecutorService main;
	private int tasks;

	public BukkitScheduler(ScheduledExecutorService main) {
		this.main = main;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		main.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, delay * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}
}
