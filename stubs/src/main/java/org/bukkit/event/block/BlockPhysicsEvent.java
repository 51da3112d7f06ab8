// Stand-in for the Bukkit server API: the block is updated by a change beside it.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPhysicsEvent extends BlockEvent {
	public BlockPhysicsEvent(Block block) {
		super(block);
	}
}
