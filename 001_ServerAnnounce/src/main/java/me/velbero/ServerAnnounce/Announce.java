/*
 * Broadcasts the configured announcements to every online player on a repeating synchronous Bukkit
 * timer. getTimeNum sets the timer's period, and startAnnouncements schedules the task that does
 * the work. Each run rereads the config and skips when no one is online or announcements are off.
 * It then picks either a random entry or the next one in order, tracked by the static loop
 * counter, and sends it line by line. cancelTasks stops every task of the plugin, so a restart
 * must call cancelTasks before startAnnouncements, or two timers would run.
 */
package me.velbero.ServerAnnounce;

import java.util.List;
import java.util.Random;

import me.velbero.Utils.Utils;

import org.bukkit.Bukkit;

public class Announce {
	/**
	 * Index of the next entry in ordered mode, shared by every run of the task. Nothing here
	 * resets it on a restart, so the order carries on after cancelTasks and startAnnouncements.
	 */
	private static int loop = 0;
	
	/**
	 * Reads "time" as whole seconds and converts it to server ticks at 20 per second, e.g. "30"
	 * gives 600. Text that is not a number makes parseInt throw. The value is read only when the
	 * task is scheduled.
	 */
	public static int getTimeNum() {
		int timeNum = Integer.parseInt(ServerAnnounce.plugin.getConfig().getString("time"));
		timeNum *= 20;
		return timeNum;
	}
	
	public static void cancelTasks() {
		Bukkit.getScheduler().cancelTasks(ServerAnnounce.plugin);
	}
	
	public static void startAnnouncements() {
		// A delay of 0 makes the first announcement go out as soon as the timer starts.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(ServerAnnounce.plugin, new Runnable() {
			@Override
			public void run() {
				// These flags are reread on every run, so toggling them takes effect on the next
				// announcement without a restart.
				boolean announceEnable = ServerAnnounce.plugin.getConfig().getBoolean("enable");
				boolean random = ServerAnnounce.plugin.getConfig().getBoolean("random");
				boolean useOldColors = ServerAnnounce.plugin.getConfig().getBoolean("useOldColors");
				int numPlayers = Bukkit.getOnlinePlayers().size();
				
				// With nobody online, the run does nothing and loop does not advance, so the order
				// resumes where it stopped.
				if (numPlayers > 0) {
					if (announceEnable)
					{
						if (random) {
							List<String> messages = ServerAnnounce.plugin.getConfig().getStringList("announcements");
							int min = 0;
							int max = messages.size() - 1;
							
							// With an empty list, max is -1, and nextInt(0) would throw.
							if (max < 0)
							{
								return;
							}
							
							Random r = new Random();
							// nextInt(max + 1) yields 0..max inclusive; with 3 messages, max is 2
							// and num is 0, 1 or 2.
							int num = r.nextInt((max - min) + 1) + min;
							
							if (!useOldColors)
							{
								String msg = messages.get(num);
								String prfx = Utils.chatHex(ServerAnnounce.plugin.getConfig().getString("prefix"));
								// "-n" marks a line break, so each piece is broadcast as its own
								// chat line, e.g. "Hi-nBye" gives "Hi" then "Bye".
								String[] s = msg.split("-n");
								
								for(int i = 0; i < s.length; i++)
								{
									if (i == 0) {
										Bukkit.broadcastMessage(Utils.chatHex(prfx) + " " + Utils.chatHex(s[i]));
									}
									
									else {
										Bukkit.broadcastMessage(Utils.chatHex(s[i]));
									}
									
								}
							}
							
							else
							{
								String msg = messages.get(num);
								String prfx = Utils.chat(ServerAnnounce.plugin.getConfig().getString("prefix"));
								String[] s = msg.split("-n");
								
								for(int i = 0; i < s.length; i++)
								{
									if (i == 0) {
										Bukkit.broadcastMessage(Utils.chat(prfx) + " " + Utils.chat(s[i]));
									}
									
									else {
										Bukkit.broadcastMessage(Utils.chat(s[i]));
									}
									
								}
							}
						}
						
						else {
							List<String> messages = ServerAnnounce.plugin.getConfig().getStringList("announcements");
							int max = messages.size() - 1;
							
							// the list may have shrunk since the last run
							if (loop > max)
							{
								loop = 0;
							}
							
							// This check comes after the reset because an empty list also resets
							// loop to 0, and get(0) would then throw.
							if (max < 0)
							{
								return;
							}
							
							// The last entry is sent and loop wraps to 0; with 3 messages the
							// order is 0, 1, 2, 0.
							if (loop == max)
							{
								if (!useOldColors)
								{
									String msg = messages.get(loop);
									String prfx = Utils.chatHex(ServerAnnounce.plugin.getConfig().getString("prefix"));
									String[] s = msg.split("-n");
									
									for(int i = 0; i < s.length; i++)
									{
										if (i == 0) {
											Bukkit.broadcastMessage(Utils.chatHex(prfx) + " " + Utils.chatHex(s[i]));
										}
										
										else {
											Bukkit.broadcastMessage(Utils.chatHex(s[i]));
										}
										
									}
								}
								
								else
								{
									String msg = messages.get(loop);
									String prfx = Utils.chat(ServerAnnounce.plugin.getConfig().getString("prefix"));
									String[] s = msg.split("-n");
									
									for(int i = 0; i < s.length; i++)
									{
										if (i == 0) {
											Bukkit.broadcastMessage(Utils.chat(prfx) + " " + Utils.chat(s[i]));
										}
										
										else {
											Bukkit.broadcastMessage(Utils.chat(s[i]));
										}
										
									}
								}
								
								loop = 0;
							}
							
							else
							{
								
								if (!useOldColors)
								{
									String msg = messages.get(loop);
									String prfx = Utils.chatHex(ServerAnnounce.plugin.getConfig().getString("prefix"));
									String[] s = msg.split("-n");
									
									for(int i = 0; i < s.length; i++)
									{
										if (i == 0) {
											Bukkit.broadcastMessage(Utils.chatHex(prfx) + " " + Utils.chatHex(s[i]));
										}
										
										else {
											Bukkit.broadcastMessage(Utils.chatHex(s[i]));
										}
										
									}
								}
								
								else
								{
									String msg = messages.get(loop);
									String prfx = Utils.chat(ServerAnnounce.plugin.getConfig().getString("prefix"));
									String[] s = msg.split("-n");
									
									for(int i = 0; i < s.length; i++)
									{
										if (i == 0) {
											Bukkit.broadcastMessage(Utils.chat(prfx) + " " + Utils.chat(s[i]));
										}
										
										else {
											Bukkit.broadcastMessage(Utils.chat(s[i]));
										}
										
									}
								}
								
								// Only reached below the last index, so loop stays within 0..max.
								loop++;
							}
						}
					}
				}
			}
		}, 0L, getTimeNum());
	}
}
