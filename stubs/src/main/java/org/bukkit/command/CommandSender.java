/* Stand-in for a part of the Bukkit API, so that the plugin builds and runs without a Minecraft server: only the members the plugin calls. */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
