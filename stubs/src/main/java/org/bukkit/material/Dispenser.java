// Stand-in for the Bukkit server API: a dispenser's data byte read as its facing.
package org.bukkit.material;

import java.util.Arrays;

import org.bukkit.block.BlockFace;

public class Dispenser extends MaterialData {
	/** The facing for each value of the data's low three bits. */
	private static final BlockFace[] FACINGS = { BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST };

	public Dispenser(byte data) {
		super(data);
	}

	public BlockFace getFacing() {
		return FACINGS[getData() & 7];
	}

	public void setFacingDirection(BlockFace face) {
		setData((byte) ((getData() & ~7) | Arrays.asList(FACINGS).indexOf(face)));
	}
}
