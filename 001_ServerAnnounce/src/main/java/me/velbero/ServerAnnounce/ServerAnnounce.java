package me.velbero.ServerAnnounce;

import org.bukkit.plugin.java.JavaPlugin;

public class ServerAnnounce extends JavaPlugin {
	
	private Commands commands = new Commands();
	public static ServerAnnounce plugin;
	/**
	 * onEnable registers the command executors, writes the default config and starts the
	 * announcement task, which reads its settings on every run.
	 */
	public void onEnable() {
		plugin = this;

		getCommand(commands.cmd1).setExecutor(commands);
		getCommand(commands.cmd2).setExecutor(commands);
		getCommand(commands.cmd3).setExecutor(commands);
		getCommand(commands.cmd4).setExecutor(commands);
		getCommand(commands.cmd5).setExecutor(commands);
		getCommand(commands.cmd6).setExecutor(commands);
		getCommand(commands.cmd7).setExecutor(commands);
		getCommand(commands.cmd8).setExecutor(commands);
		getCommand(commands.cmd9).setExecutor(commands);
		getCommand(commands.cmd10).setExecutor(commands);
		getCommand(commands.cmd11).setExecutor(commands);

		saveDefaultConfig();
		Announce.startAnnouncements();
	}

	public static ServerAnnounce getInstance() {
		return plugin;
	}
}
