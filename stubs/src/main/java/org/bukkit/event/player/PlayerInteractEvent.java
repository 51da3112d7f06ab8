// Stand-in for the Bukkit server API: a player clicked, on air or on a face of a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends Event {
	private final Player player;
	private final Action action;
	private final Block clickedBlock;
	private final BlockFace blockFace;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock, BlockFace blockFace) {
		this.player = player;
		this.action = action;
		this.clickedBlock = clickedBlock;
		this.blockFace = blockFace;
	}

	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public BlockFace getBlockFace() {
		return blockFace;
	}
}
