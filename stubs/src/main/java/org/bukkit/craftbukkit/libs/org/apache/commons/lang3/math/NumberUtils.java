/* Stand-in for the copy of commons-lang3 that a Minecraft server bundles: hands on to the real package. */
package org.bukkit.craftbukkit.libs.org.apache.commons.lang3.math;

public class NumberUtils {
	public static int toInt(String str) {
		return org.apache.commons.lang3.math.NumberUtils.toInt(str);
	}

	public static int toInt(String str, int defaultValue) {
		return org.apache.commons.lang3.math.NumberUtils.toInt(str, defaultValue);
	}
}
