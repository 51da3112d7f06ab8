// Stand-in for the Bukkit server API: a copy of a block's data, taken when asked for, that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.MaterialData;

public class BlockState {
	protected final Block block;
	private final MaterialData data;

	public BlockState(Block block) {
		this.block = block;
		this.data = block.getType() == Material.DISPENSER ? new org.bukkit.material.Dispenser(block.getData()) : new MaterialData(block.getData());
	}

	public MaterialData getData() {
		return data;
	}

	/**
	 * Always true here; Bukkit gives false when the block's type has changed.
	 */
	public boolean update() {
		block.setData(data.getData());
		return true;
	}

	public World getWorld() {
		return block.getWorld();
	}

	public Location getLocation() {
		return block.getLocation();
	}

	/** The inventory the block keeps, made from fresh the first time. */
	Inventory liveInventory(Inventory fresh) {
		if (block.inventory == null) block.inventory = fresh;
		return block.inventory;
	}
}
