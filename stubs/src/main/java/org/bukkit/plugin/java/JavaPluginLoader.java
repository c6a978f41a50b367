/* Stand-in for a part of the Bukkit API, so that the plugin builds and runs without a Minecraft server: only the members the plugin calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * Loads a plugin jar (or classes folder): reads its plugin.yml, creates its main class and gives it
 * its data folder under the plugins folder. Disabling cancels the plugin's tasks.
 */
public class JavaPluginLoader implements PluginLoader {
	private final Server server;
	private final File pluginsFolder;

	public JavaPluginLoader(Server server, File pluginsFolder) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
	}

	public JavaPlugin loadPlugin(File file) throws Exception {
		ClassLoader classLoader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream stream = classLoader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = Class.forName(description.getMain(), true, classLoader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(server, this, description, new File(pluginsFolder, description.getName()), classLoader);
		return plugin;
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		server.getConsoleSender().sendMessage("[" + plugin.getDescription().getName() + "] Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		plugin.onEnable();
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		server.getConsoleSender().sendMessage("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		plugin.onDisable();
		server.getScheduler().cancelTasks(plugin);
	}
}
