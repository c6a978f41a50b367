/*
 * Plugin entry point: onEnable publishes the instance through the static plugin field, registers
 * one shared Commands executor for all ten commands and writes the default config. It then reads
 * time, enable and random to schedule at most one repeating announcement task. Each run re-reads
 * the list and prefix, so list edits apply at once, while time, enable or random changes need the
 * restart Commands performs.
 */
package me.velbero.ServerAnnounce;

import java.util.List;
import java.util.Random;

import me.velbero.Utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerAnnounce extends JavaPlugin {
	
	private Commands commands = new Commands();
	public static ServerAnnounce plugin;
	public void onEnable() {
		new UpdateChecker(this,73541).getVersion(version -> {
			if(this.getDescription().getVersion().equalsIgnoreCase(version)) {
				this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "SeverAnnounce is up to date!");
			}else {
				this.getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "ServerAnnounce is NOT up to date!" + 
																ChatColor.YELLOW +"\nPlease update at: " +
																ChatColor.AQUA + "https://www.spigotmc.org/resources/serverannounce.73541/");
			}			
		});
		
		// Set before the executors are registered, so Commands can use getInstance() once any
		// command runs.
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
		
		
		this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "\n\nServerAnnounce 1.4 Enabled\n");

		// saveDefaultConfig writes the bundled config.yml only when no file exists yet.
		saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		
		// time holds whole seconds as a string, and the scheduler counts ticks at 20 per second: a
		// time of 30 gives a period of 600 ticks. Text that is not an int makes parseInt throw.
		int num = Integer.parseInt(getConfig().getString("time"));
		int numR = (num * 20);
		
		boolean on = getConfig().getBoolean("enable");
		boolean random = getConfig().getBoolean("random");

		if(on == true) {
			if(random == true) {
				Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
					@Override 
					public void run() {
						List<String> messages = getConfig().getStringList("announcements");
						int max = messages.size() - 1;
						int min = 0;		
						if(max < 0) {
							return;
						}
						Random rand = new Random();
						// nextInt(max + 1) picks an index from 0 to max; with four messages it is
						// 0 to 3, and the same message can come up twice in a row.
						int randomNum = rand.nextInt((max - min) + 1) + min;
						Bukkit.broadcastMessage( Utils.chat(getConfig().getString("prefix")) + " " + Utils.chat(messages.get(randomNum)));
					}
				},0L, numR);
			}
			
			if(random == false) {
				Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
					// loop lives in the task object, so the next position survives between runs;
					// with three messages the order is 0, 1, 2, 0.
					int loop = 0;
					@Override 
					public void run() {
						List<String> messages = getConfig().getStringList("announcements");
						int max = messages.size() - 1;
						// the list may have shrunk since the last run
						if(loop > max) {
							loop = 0;
						}
						if(max < 0) {
							return;
						}
						if(loop == max) {
							Bukkit.broadcastMessage( Utils.chat(getConfig().getString("prefix")) + " " + Utils.chat(messages.get(loop)));							
							loop = 0;
						} else {
							Bukkit.broadcastMessage( Utils.chat(getConfig().getString("prefix")) + " " + Utils.chat(messages.get(loop)));
							loop++;
						}
					}
				},0L, numR);
			}
		}
	}	

	public void onDisable() {
		this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "\n\nServerAnnounce 1.4 Disabled\n");
	}
	public static ServerAnnounce getInstance() {
		return plugin;
	}
}
