/*
 * Stand-in for a Minecraft server (the host that loads a Bukkit plugin), so that the plugin runs and is
 * tested without one. It loads one plugin jar, runs 20 ticks a second and reads console lines:
 * a command (with or without "/") runs as the console, which holds every permission; "join NAME" and
 * "quit NAME" bring a player online or off; "as NAME <command>" runs a command as that player, who
 * holds no permission; "stop" (or the end of input) disables the plugin and exits.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer implements Server {
	private final PrintStream out;
	private final StandInScheduler scheduler;
	private final JavaPluginLoader loader;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new Console();
	private JavaPlugin plugin;

	private class StandInPlayer implements Player {
		private final String name;

		StandInPlayer(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return false;
		}
	}

	private class Console implements ConsoleCommandSender {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	}

	/** A server whose plugins folder is under the given folder, and whose console prints to out. */
	public StandInServer(File folder, PrintStream out) {
		this.out = out;
		this.scheduler = new StandInScheduler(out);
		this.loader = new JavaPluginLoader(this, new File(folder, "plugins"));
		Bukkit.setServer(this);
	}

	/** Loads the plugin from a jar or a classes folder and enables it. */
	public JavaPlugin load(File pluginFile) throws Exception {
		plugin = loader.loadPlugin(pluginFile);
		loader.enablePlugin(plugin);
		return plugin;
	}

	/** Handles one console line; false after "stop". */
	public boolean dispatch(String line) {
		String[] words = line.trim().split(" ", 3);
		switch (words[0]) {
		case "stop":
			loader.disablePlugin(plugin);
			return false;
		case "join":
			players.put(words[1], new StandInPlayer(words[1]));
			break;
		case "quit":
			players.remove(words[1]);
			break;
		case "as":
			runCommand(players.getOrDefault(words[1], new StandInPlayer(words[1])), words[2]);
			break;
		default:
			runCommand(console, line.trim());
		}
		return true;
	}

	private void runCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
			}
		} catch (Throwable e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace(out);
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	public void awaitAsync() throws InterruptedException {
		scheduler.awaitAsync();
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public int broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size();
	}

	/** java -jar standin-server.jar PLUGIN.jar: plugins/ goes under the working directory. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.load(new File(args[0]));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			Thread.sleep(50);
			server.tick(1);
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (!server.dispatch(line)) {
					return;
				}
			}
		}
	}
}
