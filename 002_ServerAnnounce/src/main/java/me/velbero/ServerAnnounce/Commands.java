/*
 * Handles the plugin's ten chat commands, each of which edits settings in the plugin's config,
 * shows them, or broadcasts text. Every branch reaches the running plugin through
 * ServerAnnounce.getInstance(), writes with set and then saveConfig, and replies to the sender
 * with the same bracketed tag. Branches that change time, enable or random then disable and
 * re-enable the plugin, so that onEnable reads the new values and schedules its announcement task
 * again. Adding and removing announcements skip that restart because the scheduled task reads the
 * announcements list afresh on every run.
 */
package me.velbero.ServerAnnounce;

import java.util.List;

import me.velbero.Utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.event.Listener;

/**
 * One executor serves all ten commands and picks the branch by command name, ignoring case. Every
 * branch returns true but a missing argument, which returns false so that Bukkit echoes a usage line.
 */
public class Commands implements Listener, CommandExecutor {
	
	/**
	 * ServerAnnounce passes each of these names to getCommand and registers this executor, so each
	 * must be a command the plugin declares; onCommand compares them to the invoked command
	 * ignoring case.
	 */
	public String cmd1 = "SAprefix";
	public String cmd2 = "SAtime";
	public String cmd3 = "SAenable";
	public String cmd4 = "SArandom";
	public String cmd5 = "SAlist";
	public String cmd6 = "SAadd";
	public String cmd7 = "SAremove";
	public String cmd8 = "SAhelp";
	public String cmd9 = "SAreload";
	public String cmd10 = "SAbroadcast";
	
	public boolean on = true;
	public boolean off = false;
	
	/**
	 * Branches are tested in order and each one returns, so at most one runs for a call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
/*    ----------------------------SAprefix---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd1)) {
			if(!sender.hasPermission("ServerAnnounce.prefix")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// Bukkit splits the typed text on spaces, so a prefix with a space arrives as two or
			// more arguments; this check comes before the empty check, so only a bare /SAprefix
			// returns false.
			if(args.length > 1) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "Prefix cannot have spaces!");
				return true;
			}
			if(args.length == 0) {
				return false;
			}
			// The prefix is stored as typed; it is only passed through Utils.chat when it is shown
			// by SAlist, SAbroadcast or the scheduled task.
			ServerAnnounce.getInstance().getConfig().set("prefix", args[0]);
			ServerAnnounce.getInstance().saveConfig();
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Prefix has been set to " + args[0]);
			return true;
		}
		
/*    ----------------------------SAtime---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd2)) {
			if(!sender.hasPermission("ServerAnnounce.time")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			if(args.length > 1) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "Too many arguments!");
				return true;
			}
			if(args.length == 0) {
				return false;
			}
			// toInt gives -1 for text that is not an int, so both "abc" and "-5" are refused while
			// "0" passes; "30" is later turned into 600 ticks by onEnable.
			if(NumberUtils.toInt(args[0], -1) < 0) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "Time must be a whole number of seconds!");
				return true;
			}
			// The value is kept as a string, and onEnable reads it back with getString and
			// Integer.parseInt, which is why it is checked as an int first.
			ServerAnnounce.getInstance().getConfig().set("time", args[0]);
			ServerAnnounce.getInstance().saveConfig();
			// The restart runs onEnable again, which is the only place the period is read and the
			// repeating task is scheduled.
			ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);	
    		ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Time has been set to " + args[0]);
			return true;
		}
		
/*    ----------------------------SAenable---------------------------------    */

		if(cmd.getName().equalsIgnoreCase(cmd3)) {
			if(!sender.hasPermission("ServerAnnounce.enable")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// getBoolean yields false when the key is absent, so the first toggle on such a config
			// turns announcements on.
			boolean enable = ServerAnnounce.getInstance().getConfig().getBoolean("enable");
			if(enable) {
				ServerAnnounce.getInstance().getConfig().set("enable", false);
				ServerAnnounce.getInstance().saveConfig();
				ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);
	    		ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Announcements have been " + ChatColor.DARK_RED + "Disabled");
				return true;
			}
			ServerAnnounce.getInstance().getConfig().set("enable", true);
			ServerAnnounce.getInstance().saveConfig();
			ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);
    		ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Announcements have been " + ChatColor.GREEN + "Enabled");			
			return true;
		}
		
/*    ----------------------------SArandom---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd4)) {
			if(!sender.hasPermission("ServerAnnounce.random")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// Same toggle and restart as SAenable; onEnable reads random to choose between the
			// random task and the in-order task.
			boolean rand = ServerAnnounce.getInstance().getConfig().getBoolean("random");
			if(rand) {
				ServerAnnounce.getInstance().getConfig().set("random", false);
				ServerAnnounce.getInstance().saveConfig();
				ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);
				ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Messages will " + ChatColor.DARK_RED + "no longer be displayed at random");
				return true;
			}
			ServerAnnounce.getInstance().getConfig().set("random", true);
			ServerAnnounce.getInstance().saveConfig();
			ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);
    		ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.AQUA + "Messages will " + ChatColor.GREEN + "be displayed at random");
			return true;
		}
		
/*    ----------------------------SAlist---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd5)) {
			if(!sender.hasPermission("ServerAnnounce.list")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			int loop = 0;
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			String pref = ServerAnnounce.getInstance().getConfig().getString("prefix");
			// max is the last index, -1 for an empty list. With three messages max is 2: the loop
			// prints [0] and [1], each followed by a newline, and the line after it prints [2]
			// without one.
			int max = messages.size() - 1;
			if(max < 0) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.YELLOW + "There are no announcements");
				return true;
			}
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] " + "Messages:\n");
			sender.sendMessage(ChatColor.AQUA + "Prefix: " + Utils.chat(pref) + "\n");
			// The empty case has already returned, so max is at least 0 and the loop stops when
			// loop reaches it.
			while(loop != max) {
				// The numbers shown are the list positions that SAremove takes.
				sender.sendMessage("[" + loop + "] "+ Utils.chat(messages.get(loop) + "\n"));
				loop++;
			}
			sender.sendMessage("[" + loop + "] "+ Utils.chat(messages.get(loop)));		
			loop = 0;
			return true;
		}
		
/*    ----------------------------SAadd---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd6)) {
			if(!sender.hasPermission("ServerAnnounce.add")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// Each argument is followed by one space, so /SAadd Hello world stores "Hello world "
			// with a trailing space; with no arguments the stored text is the empty string.
			String newannouncement = "";
			for(int i = 0; i < args.length; i++) {
				String arg = args[i] + " ";
				newannouncement += arg;
			}
			
			// The list read here is changed and then written back under the same key; the new
			// entry goes to the end, so SAlist shows it with the highest number.
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.GREEN + "You have added " +ChatColor.YELLOW+  newannouncement + ChatColor.GREEN+ " to the announcements");
			messages.add(newannouncement);
			ServerAnnounce.getInstance().getConfig().set("announcements",messages);
			ServerAnnounce.getInstance().saveConfig();
			return true;
		}
		
/*    ----------------------------SAremove---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd7)) {
			if(!sender.hasPermission("ServerAnnounce.remove")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			if(args.length > 1) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "Too many arguments!");
				return true;
			}
			if(args.length == 0) {
				return false;
			}
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			// remove is called with an int, so it removes by position, not by text.
			// NumberUtils.toInt gives -1 for text that is not a number, which is refused like an
			// index past the end.
			int num = NumberUtils.toInt(args[0], -1);
			// Valid numbers run from 0 to size minus 1, matching SAlist; with three entries "2"
			// removes the last and "3" is refused.
			if(num < 0 || num >= messages.size()) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "There is no announcement # " + args[0]);
				return true;
			}
			// Entries after the removed one move down by one, so their SAlist numbers change; an
			// in-order task whose position is now past the end starts again at 0.
			messages.remove(num);
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.YELLOW + "You have removed announcement # " + args[0]);
			ServerAnnounce.getInstance().getConfig().set("announcements",messages);
			ServerAnnounce.getInstance().saveConfig();			
			return true;
		}
		
/*    ----------------------------SAhelp---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd8)) {
			if(!sender.hasPermission("ServerAnnounce.help")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}		
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] version 1.4 Help:" + 
					ChatColor.AQUA+ "\n/SAadd " + ChatColor.YELLOW + "Add a new message to be displayed" +
					ChatColor.AQUA+ "\n/SAremove " + ChatColor.YELLOW + "Remove a message from the announcements" +
					ChatColor.AQUA+ "\n/SAlist " + ChatColor.YELLOW + "Shows a list of the current messages in your announcements list" +
					ChatColor.AQUA+ "\n/SAenable " + ChatColor.YELLOW + "Enable or disable announcements being shown" +
					ChatColor.AQUA+ "\n/SArandom " + ChatColor.YELLOW + "Enable or disable announcements being shown in random order" +
					ChatColor.AQUA+ "\n/SAtime " + ChatColor.YELLOW + "Change the amount of time between each message being shown" +
					ChatColor.AQUA+ "\n/SAprefix " + ChatColor.YELLOW + "Change the prefix that appears before each message" +
					ChatColor.AQUA+ "\n/SAbroadcast " + ChatColor.YELLOW + "Broadcast a message to the server using your set prefix" +
					ChatColor.AQUA+ "\n/SAreload " + ChatColor.YELLOW + "Reloads the plugin");
			return true;
		}
		
/*    ----------------------------SAreload---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd9)) {
			if(!sender.hasPermission("ServerAnnounce.reload")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}		
		    		// Disabling runs onDisable and enabling runs onEnable, which reads the config
		    		// and schedules the announcement task again.
		    		ServerAnnounce.plugin.getPluginLoader().disablePlugin(ServerAnnounce.plugin);
		    		ServerAnnounce.plugin.getPluginLoader().enablePlugin(ServerAnnounce.plugin);
			sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.YELLOW + "has been reloaded");
			return true;
		}
		
/*    ----------------------------SAbroadcast---------------------------------    */
		
		if(cmd.getName().equalsIgnoreCase(cmd10)) {
			if(!sender.hasPermission("ServerAnnounce.broadcast")) {
				sender.sendMessage(ChatColor.AQUA +"[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA +"] "+ ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}	
			// Arguments are joined the same way as in SAadd, each followed by a space.
			String broadcast = "";
			for(int i = 0; i < args.length; i++) {
				String arg = args[i] + " ";
				broadcast += arg;
			}				
			String prefix = ServerAnnounce.getInstance().getConfig().getString("prefix");			
			// The prefix and the text are each passed through Utils.chat and joined with one
			// space, the same format the scheduled task uses for announcements.
			Bukkit.broadcastMessage(Utils.chat(prefix) + " " + Utils.chat(broadcast));
			return true;
		}
		
    // Reached only for a command name that matches none of the ten above.
    return true;
   }
}
