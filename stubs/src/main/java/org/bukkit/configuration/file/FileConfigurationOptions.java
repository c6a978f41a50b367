/* Stand-in for a part of the Bukkit API, so that the plugin builds and runs without a Minecraft server: only the members the plugin calls. */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private boolean copyDefaults;

	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}
}
