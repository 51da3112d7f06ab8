// Stand-in for the Bukkit server API: a dispenser's state, with the dispenser's own 9 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Dispenser extends BlockState {
	public Dispenser(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return liveInventory(new Inventory(9));
	}
}
