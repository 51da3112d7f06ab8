// Stand-in for the Bukkit server API: a furnace's slots: smelting, fuel and result.
package org.bukkit.inventory;

public class FurnaceInventory extends Inventory {
	public FurnaceInventory() {
		super(3);
	}

	public ItemStack getSmelting() {
		return slots[0];
	}

	public ItemStack getFuel() {
		return slots[1];
	}

	public ItemStack getResult() {
		return slots[2];
	}
}
