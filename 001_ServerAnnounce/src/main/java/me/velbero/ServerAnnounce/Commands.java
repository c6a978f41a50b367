/*
 * Runs every /SA command through one executor: the command name is matched case-insensitively
 * against the cmd fields, and each branch checks its own permission node first. Most branches read
 * or edit the plugin config and save it at once. The Announce task rereads flags, prefix and list
 * on each run, so most changes apply at the next announcement. Changing the interval is the
 * exception: the period is fixed when the timer is scheduled, so SAtime and SAreload cancel and
 * reschedule it. SAlist shows entries by index, and SAremove takes that same index.
 */
package me.velbero.ServerAnnounce;

import java.util.List;

import me.velbero.Utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.event.Listener;

public class Commands implements Listener, CommandExecutor {
	
	/**
	 * Compared case-insensitively with the command name Bukkit passes in, so each must match a
	 * command registered for this executor.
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
	public String cmd11 = "SAUseOldColors";
	/**
	 * Written to the config by the toggle commands.
	 */
	public boolean on = true;
	public boolean off = false;
	
	/**
	 * Every path but a missing argument returns true, so Bukkit prints the command's usage text
	 * only then.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//change the prefix displayed with each message
		if (cmd.getName().equalsIgnoreCase(cmd1)) 
		{
			// Read before the permission check; it only decides how the confirmation reply is
			// colored.
			boolean useOldColors = ServerAnnounce.getInstance().getConfig().getBoolean("useOldColors");
			if(!sender.hasPermission("ServerAnnounce.prefix"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			
			// Bukkit splits the typed text at spaces, so a prefix with spaces arrives as several
			// arguments.
			if(args.length > 1)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "Prefix cannot have spaces!");
				return true;
			}
			if(args.length == 0)
			{
				return false;
			}
			// Stored uncolored; colors are applied only when the prefix is shown, by whichever
			// formatter the current flag selects.
			ServerAnnounce.getInstance().getConfig().set("prefix", args[0]);
			ServerAnnounce.getInstance().saveConfig();
			if (!useOldColors)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Prefix has been set to " + Utils.chatHex(args[0]));
			}
			
			else
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Prefix has been set to " + Utils.chat(args[0]));
			}
			
			return true;
		}
		//change the time in seconds that the announcements are displayed
		if (cmd.getName().equalsIgnoreCase(cmd2))
		{
			if(!sender.hasPermission("ServerAnnounce.time"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			if(args.length > 1)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "Too many arguments!");
				return true;
			}
			if(args.length == 0)
			{
				return false;
			}
			// NumberUtils.toInt gives -1 for text that is not a number, so "abc" and "-5" are both
			// refused here, while "30" passes.
			if(NumberUtils.toInt(args[0], -1) < 0)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "Time must be a whole number of seconds!");
				return true;
			}
			// Stored as text; getTimeNum parses it back with Integer.parseInt and multiplies by
			// 20.
			ServerAnnounce.getInstance().getConfig().set("time", args[0]);
			ServerAnnounce.getInstance().saveConfig();
			
			// Cancel must come first: the old timer keeps its old period, and starting without
			// cancelling would leave two timers broadcasting.
			Announce.cancelTasks();
			Announce.startAnnouncements();
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Time has been set to " + args[0]);
			return true;
		}
		//enable or disable announcements being displayed to the server
		if (cmd.getName().equalsIgnoreCase(cmd3))
		{
			if(!sender.hasPermission("ServerAnnounce.enable"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			boolean enable = ServerAnnounce.getInstance().getConfig().getBoolean("enable");
			
			if (enable)
			{
				// Flips the stored flag; the running task sees it on its next run and stops
				// broadcasting, but the timer itself keeps running.
				ServerAnnounce.getInstance().getConfig().set("enable", off);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Announcements have been " + ChatColor.DARK_RED + "Disabled");
				return true;
			}
			
			else
			{
				ServerAnnounce.getInstance().getConfig().set("enable", on);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Announcements have been " + ChatColor.GREEN + "Enabled");
				return true;
			}
		}
		//enable or disable randomness of order of messages being displayed
		if (cmd.getName().equalsIgnoreCase(cmd4))
		{
			
			if(!sender.hasPermission("ServerAnnounce.random"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			boolean rand = ServerAnnounce.getInstance().getConfig().getBoolean("random");
			
			if (rand)
			{
				// Ordered mode resumes from Announce's saved position rather than from the first
				// entry.
				ServerAnnounce.getInstance().getConfig().set("random", off);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Messages will " + ChatColor.DARK_RED + "no longer be displayed at random");
				return true;
			}
			
			else
			{
				ServerAnnounce.getInstance().getConfig().set("random", on);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Messages will " + ChatColor.GREEN + "be displayed at random");
				return true;
			}
		}
		//display a list of all of the current messages set to be displayed
		if (cmd.getName().equalsIgnoreCase(cmd5))
		{
			boolean useOldColors = ServerAnnounce.getInstance().getConfig().getBoolean("useOldColors");
			if(!sender.hasPermission("ServerAnnounce.list"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// A local counter, separate from Announce's loop.
			int loop = 0;
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			String pref = ServerAnnounce.getInstance().getConfig().getString("prefix");
			int max = messages.size() - 1;
			// An empty list gives max -1; the while loop below would then never stop at max and
			// get(0) would throw.
			if (max < 0)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.YELLOW + "There are no announcements");
				return true;
			}
			if (!useOldColors)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " +  "Messages:\n");
				sender.sendMessage(ChatColor.AQUA + "Prefix: " + Utils.chatHex(pref) + "\n");
				// Prints indices 0..max-1, and the last entry is printed after the loop; with 3
				// messages the loop prints 0 and 1, then 2 follows.
				while (loop != max)
				{
					String txt = messages.get(loop);
					String[] s = txt.split("-n");
					// The bracketed number is the index SAremove expects.
					sender.sendMessage("[" + loop + "] " + "\n");
					for(int i = 0; i < s.length; i++)
					{
						sender.sendMessage(Utils.chatHex(s[i]));
					}
					
				loop++;
				}
				String txt = messages.get(loop);
				String[] s = txt.split("-n");
				sender.sendMessage("[" + loop + "] " + "\n");
				for(int i = 0; i < s.length; i++)
				{
					sender.sendMessage(Utils.chatHex(s[i]));
				}
				loop = 0;
			}
			
			else
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " +  "Messages:\n");
				sender.sendMessage(ChatColor.AQUA + "Prefix: " + Utils.chat(pref) + "\n");
				while (loop != max)
				{
					String txt = messages.get(loop);
					String[] s = txt.split("-n");
					sender.sendMessage("[" + loop + "] " + "\n");
					for(int i = 0; i < s.length; i++)
					{
						sender.sendMessage(Utils.chat(s[i]));
					}
					
				loop++;
				}
				String txt = messages.get(loop);
				String[] s = txt.split("-n");
				sender.sendMessage("[" + loop + "] " + "\n");
				for(int i = 0; i < s.length; i++)
				{
					sender.sendMessage(Utils.chat(s[i]));
				}
				loop = 0;
			}
			
			return true;
		}
		//add another message to the list of announcements
		if (cmd.getName().equalsIgnoreCase(cmd6))
		{
			boolean useOldColors = ServerAnnounce.getInstance().getConfig().getBoolean("useOldColors");
			if(!sender.hasPermission("ServerAnnounce.add"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			// Each argument gets a trailing space, so ["Hello", "world"] becomes "Hello world ",
			// trailing space included. With no arguments, an empty entry is added.
			String newannouncement = "";
			for(int i = 0; i < args.length; i++)
			{
				String arg = args[i] + " ";
				newannouncement = newannouncement + arg;
			}
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			
			
			if (!useOldColors)
			{
				// Splits the preview on "-n" as Announce does, so the sender sees the lines as
				// they will be broadcast.
				String[] s = newannouncement.split("-n");
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.GREEN + "You have added:\n ");
				for(int i = 0; i < s.length; i++)
				{
					sender.sendMessage(Utils.chatHex(s[i]));
				}
				sender.sendMessage(ChatColor.GREEN + "\nto the announcements");
			}
			
			else
			{
				String[] s = newannouncement.split("-n");
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.GREEN + "You have added:\n ");
				for(int i = 0; i < s.length; i++)
				{
					sender.sendMessage(Utils.chat(s[i]));
				}
				sender.sendMessage(ChatColor.GREEN + "\nto the announcements");
			}
			
			// Appended at the end, so the new entry gets the highest index and ordered mode
			// reaches it after all existing ones.
			messages.add(newannouncement);
			ServerAnnounce.getInstance().getConfig().set("announcements", messages);
			ServerAnnounce.getInstance().saveConfig();
			return true;
		}
		//remove a message from the list of announcements
		if (cmd.getName().equalsIgnoreCase(cmd7))
		{
			if(!sender.hasPermission("ServerAnnounce.remove"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			if(args.length > 1)
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "Too many arguments!");
				return true;
			}
			if(args.length == 0)
			{
				return false;
			}
			List<String> messages = ServerAnnounce.getInstance().getConfig().getStringList("announcements");
			// NumberUtils.toInt gives -1 for input that is not a number, so such input is refused
			// like an index past the end. Because num is an int, remove takes it as an index, not as
			// an object to match.
			int num = NumberUtils.toInt(args[0], -1);
			if(num < 0 || num >= messages.size())
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "There is no announcement # " + args[0]);
				return true;
			}
			// Later entries shift down by one: removing 1 from [a, b, c] leaves [a, c], with c now
			// #1. Announce resets its position if that leaves it past the end.
			messages.remove(num);
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.YELLOW + "You have removed announcement # " + args[0]);
			ServerAnnounce.getInstance().getConfig().set("announcements", messages);
			ServerAnnounce.getInstance().saveConfig();
			return true;
		}
		//HELP COMMAND
		if (cmd.getName().equalsIgnoreCase(cmd8))
		{
			if(!sender.hasPermission("ServerAnnounce.help"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + "version 1.8 Help:" + ChatColor.AQUA + "\n/SAadd " + ChatColor.YELLOW + "Add a new message to be displayed" + ChatColor.AQUA + "\n/SAremove " + ChatColor.YELLOW + "Remove a message from the announcements" + ChatColor.AQUA + "\n/SAlist " + ChatColor.YELLOW + "Shows a list of the current messages in your announcements list" + ChatColor.AQUA + "\n/SAenable " + ChatColor.YELLOW + "Enable or disable announcements being shown" + ChatColor.AQUA + "\n/SArandom " + ChatColor.YELLOW + "Enable or disable announcements being shown in random order" + ChatColor.AQUA + "\n/SAUseOldColors" + ChatColor.YELLOW + "Enable or disable the use of old color codes" + ChatColor.AQUA + "\n/SAtime " + ChatColor.YELLOW + "Change the amount of time between each message being shown" + ChatColor.AQUA + "\n/SAprefix " + ChatColor.YELLOW + "Change the prefix that appears before each message" + ChatColor.AQUA + "\n/SAbroadcast " + ChatColor.YELLOW + "Broadcast a message to the server using your set prefix" + ChatColor.AQUA + "\n/SAreload " + ChatColor.YELLOW + "Reloads the plugin");
			return true;
		}
		//reload the plugin
		if (cmd.getName().equalsIgnoreCase(cmd9))
		{
			if(!sender.hasPermission("ServerAnnounce.reload"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// Only the timer is restarted, picking up the current "time" value; nothing here
			// rereads the config file from disk.
			Announce.cancelTasks();
			Announce.startAnnouncements();
			sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.YELLOW + "has been reloaded");
			return true;
		}
		
		//broadcast a message using your prefix
		if (cmd.getName().equalsIgnoreCase(cmd10))
		{
			// Uses its own key, "broadcastOldColors", not "useOldColors", so broadcasts can be
			// colored differently from announcements.
			boolean useOldColors = ServerAnnounce.getInstance().getConfig().getBoolean("broadcastOldColors");
			if(!sender.hasPermission("ServerAnnounce.broadcast"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			// Joined as SAadd does, with a space after each argument; unlike announcements, the
			// message is sent only once and is never stored.
			String broadcast = "";
			for(int i = 0; i < args.length; i++)
			{
				String arg = args[i] + " ";
				broadcast = broadcast + arg;
			}
			String prefix = ServerAnnounce.getInstance().getConfig().getString("prefix");
			
			if (!useOldColors)
			{
				String[] s = broadcast.split("-n");
				for(int i = 0; i < s.length; i++)
				{
					if (i == 0) {
						// The prefix goes only on the first line, matching how Announce formats
						// announcements.
						Bukkit.broadcastMessage(Utils.chatHex(prefix) + " " + Utils.chatHex(s[i]));
					}
					
					else {
						Bukkit.broadcastMessage(Utils.chatHex(s[i]));
					}
					
				}
			}
			
			else
			{
				String[] s = broadcast.split("-n");
				for(int i = 0; i < s.length; i++)
				{
					if (i == 0) {
						Bukkit.broadcastMessage(Utils.chat(prefix) + " " + Utils.chat(s[i]));
					}
					
					else {
						Bukkit.broadcastMessage(Utils.chat(s[i]));
					}
					
				}
			}
		}
		
		//enable or disable the use of old color codes
		if (cmd.getName().equalsIgnoreCase(cmd11))
		{
			if(!sender.hasPermission("ServerAnnounce.oldcolors"))
			{
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.DARK_RED + "ERROR: You do not have permission!");
				return true;
			}
			
			
			
			// The flag also decides which formatter SAprefix, SAlist and SAadd use for their
			// replies.
			boolean useOldColors = ServerAnnounce.getInstance().getConfig().getBoolean("useOldColors");
			
			if (useOldColors)
			{
				ServerAnnounce.getInstance().getConfig().set("useOldColors", off);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Old Colors have been " + ChatColor.DARK_RED + "Disabled");
				return true;
			}
			
			else
			{
				ServerAnnounce.getInstance().getConfig().set("useOldColors", on);
				ServerAnnounce.getInstance().saveConfig();
				sender.sendMessage(ChatColor.AQUA + "[" + ChatColor.RED + "ServerAnnounce" + ChatColor.AQUA + "] " + ChatColor.AQUA + "Old Colors have been " + ChatColor.GREEN + "Enabled");
				return true;
			}
		}
		// SAbroadcast has no return of its own and ends here, as does any name that matches none
		// of the fields; true keeps Bukkit from printing usage.
		return true;
		
	}

}
