/* Stand-in for a Minecraft server's scheduler: sync repeating tasks counted in ticks, async tasks on threads of their own. */
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
	private final PrintStream out;
	private final List<Task> tasks = new ArrayList<>();
	private final List<Thread> asyncThreads = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	private static class Task {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	public StandInScheduler(PrintStream out) {
		this.out = out;
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(nextId, plugin, task, currentTick + Math.max(1, delay), period));
		return nextId++;
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		asyncThreads.add(thread);
		thread.start();
		int id = nextId++;
		return () -> id;
	}

	/** Runs one tick on the calling (main) thread: each task that is due runs and stays scheduled. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.nextRun <= currentTick) {
				task.nextRun = currentTick + Math.max(1, task.period);
				try {
					task.runnable.run();
				} catch (Throwable e) {
					out.println("Task #" + task.id + " for " + task.plugin.getDescription().getName() + " generated an exception");
					e.printStackTrace(out);
				}
			}
		}
	}

	/** Waits for every async task started so far to end. */
	public void awaitAsync() throws InterruptedException {
		for (Thread thread : new ArrayList<>(asyncThreads)) {
			thread.join();
		}
	}
}
