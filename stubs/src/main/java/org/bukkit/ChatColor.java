// Stand-in for the Bukkit server API: the chat colours the plugins use.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
