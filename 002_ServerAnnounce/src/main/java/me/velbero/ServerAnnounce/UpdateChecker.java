package me.velbero.ServerAnnounce;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the plugin site's update API for the newest version of a resource. The system property
 * "serverannounce.updateUrl" replaces the address that the resource id is appended to.
 */
public class UpdateChecker {
	
	private JavaPlugin plugin;
	private int resourceId;
	
	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}
	
	/**
	 * The request runs off the main thread. The consumer gets the version only when the site
	 * answers; a failure is logged.
	 */
	public void getVersion(final Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			String address = System.getProperty("serverannounce.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + this.resourceId;
			try (InputStream inputStream = new URL(address).openStream(); Scanner scanner = new Scanner(inputStream)) {
				if (scanner.hasNext()) {
					consumer.accept(scanner.next());
				}
			} catch (IOException exception) {
				this.plugin.getLogger().info("Cannot look for updates: " + exception.getMessage());
			}
		});
	}
}
