// Stand-in for the Bukkit server API: a furnace's state, with the furnace's own three slots.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public class Furnace extends BlockState {
	public Furnace(Block block) {
		super(block);
	}

	public FurnaceInventory getInventory() {
		return (FurnaceInventory) liveInventory(new FurnaceInventory());
	}
}
