// Stand-in for the Bukkit server API: a dispenser is about to dispense.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockDispenseEvent extends BlockEvent {
	public BlockDispenseEvent(Block block) {
		super(block);
	}
}
