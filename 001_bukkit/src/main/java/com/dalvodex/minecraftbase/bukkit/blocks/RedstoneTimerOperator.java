/*
 * Each tick, while the block's material name contains "diode", it is forced to the powered diode
 * and its data is stepped through 0 to 3.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import org.bukkit.Material;

public class RedstoneTimerOperator implements Runnable {
	public RedstoneTimer main;
	/**
	 * Starts from the block's current data, so the cycle begins where the block already is.
	 */
	private int count;
	
	public RedstoneTimerOperator(RedstoneTimer main) {
		this.main = main;
		this.count = this.main.mainBlock.getData();
	}
	
	@Override
	public void run() {
		if (this.main.mainBlock.getType().name().toLowerCase().contains("diode")) {
			this.main.mainBlock.setType(Material.DIODE_BLOCK_ON);
			this.main.mainBlock.setData((byte)this.count);
			this.count++;
			// Wraps after 3, so data 2 steps through 2, 3, 0, 1 and repeats.
			if (this.count > 3) this.count = 0;
		}
	}

}
