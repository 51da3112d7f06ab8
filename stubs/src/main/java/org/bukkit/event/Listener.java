// Stand-in for the Bukkit server API: a class whose @EventHandler methods a plugin registers.
package org.bukkit.event;

public interface Listener {
}
