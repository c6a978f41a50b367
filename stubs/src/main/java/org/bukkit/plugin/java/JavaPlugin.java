/* Stand-in for a part of the Bukkit API, so that the plugin builds and runs without a Minecraft server: only the members the plugin calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginLoader loader;
	private PluginDescriptionFile description;
	private ClassLoader classLoader;
	private File configFile;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	final void init(Server server, PluginLoader loader, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
		this.server = server;
		this.loader = loader;
		this.description = description;
		this.classLoader = classLoader;
		this.configFile = new File(dataFolder, "config.yml");
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Object usage = entry.getValue() == null ? null : entry.getValue().get("usage");
			commands.put(entry.getKey().toLowerCase(), new PluginCommand(entry.getKey(), usage == null ? "/<command>" : usage.toString()));
		}
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginLoader getPluginLoader() {
		return loader;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	/**
	 * Records carry no "[name]" prefix in this stub, unlike Bukkit, whose plugin logger adds one.
	 * Here the logger is the plain JDK one registered under the plugin's name.
	 */
	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			try (InputStream defaults = classLoader.getResourceAsStream("config.yml")) {
				if (defaults != null) {
					config.loadDefaults(defaults);
				}
				if (configFile.exists()) {
					config.load(configFile);
				}
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Cannot load " + configFile, e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream defaults = classLoader.getResourceAsStream("config.yml")) {
			// With no bundled config.yml, this copy gets a null stream and throws
			// NullPointerException past this catch, whereas Bukkit's saveResource throws
			// IllegalArgumentException.
			Files.copy(defaults, configFile.toPath());
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
		}
	}
}
