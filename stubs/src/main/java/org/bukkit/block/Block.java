// Stand-in for the Bukkit server API: one position of a world, with its type, data byte and live inventory.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {
	/** Where a powered repeater sends its power, by the low two bits of its data. */
	private static final BlockFace[] REPEATER_OUTPUTS = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	Inventory inventory;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** A new type drops the inventory the block held. */
	public void setType(Material type) {
		if (type != this.type) inventory = null;
		this.type = type;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public BlockState getState() {
		switch (type) {
		case CHEST:
			return new Chest(this);
		case DISPENSER:
			return new Dispenser(this);
		case FURNACE:
		case BURNING_FURNACE:
			return new Furnace(this);
		default:
			return new BlockState(this);
		}
	}

	/** True where this block gives power out through that face. */
	public boolean isBlockFacePowered(BlockFace face) {
		// Only redstone blocks and lit repeaters give power in this stub, whereas Bukkit counts
		// every power source.
		return type == Material.REDSTONE_BLOCK || (type == Material.DIODE_BLOCK_ON && REPEATER_OUTPUTS[data & 3] == face);
	}

	/** True where a neighbour gives power through the face that touches this block. */
	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values()) {
			if (getRelative(face).isBlockFacePowered(face.getOppositeFace())) return true;
		}
		return false;
	}

	public World getWorld() {
		return world;
	}

	public Chunk getChunk() {
		return new Chunk(world, x >> 4, z >> 4);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Block)) return false;
		Block other = (Block) object;
		return world == other.world && x == other.x && y == other.y && z == other.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
