package me.velbero.Utils;

import org.bukkit.ChatColor;

public class Utils {
	
	/**
	 * Translates "&" colour codes, so "&cHi" becomes red "Hi".
	 */
	public static String chat(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
