// Stands in for the Bukkit API.
package org.bukkit;

public final class ChatColor {

	/**
	 * BungeeCord's type here; Bukkit's DARK_GRAY is its own enum constant.
	 */
	public static final net.md_5.bungee.api.ChatColor DARK_GRAY = net.md_5.bungee.api.ChatColor.DARK_GRAY;

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
	}
}
