// Stand-in for the Bukkit server API: a furnace has smelted an item.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

public class FurnaceSmeltEvent extends Event {
}
