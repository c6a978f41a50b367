package me.velbero.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class Utils {
	
	private static final Pattern HEX = Pattern.compile("#[0-9a-fA-F]{6}");
	
	/**
	 * Translates "&" colour codes, so "&cHi" becomes red "Hi".
	 */
	public static String chat(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Turns each "#RRGGBB" into that hex colour, then translates "&" colour codes.
	 */
	public static String chatHex(String s) {
		Matcher matcher = HEX.matcher(s);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(buffer, ChatColor.of(matcher.group()).toString());
		}
		matcher.appendTail(buffer);
		return chat(buffer.toString());
	}
}
