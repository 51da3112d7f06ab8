// Stand-in for the Bukkit server API: a world that keeps its blocks, in memory, and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;

public class World {
	private final Server server;
	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The one block kept for this position; a position never set is AIR. */
	public Block getBlockAt(int x, int y, int z) {
		List<Integer> key = Arrays.asList(x, y, z);
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * Items drop exactly at the location here; Bukkit adds a small random offset.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		return new Item(location, item);
	}

	/**
	 * The data byte is ignored here; Bukkit's falling block keeps it.
	 */
	public FallingBlock spawnFallingBlock(Location location, int id, byte data) {
		return new FallingBlock(location, Material.getMaterial(id));
	}

	/**
	 * Every block within power of the location, but air and bedrock, goes into an EntityExplodeEvent with no
	 * source entity; unless a listener cancels it, each block still in its list becomes air.
	 */
	public boolean createExplosion(Location location, float power) {
		List<Block> list = new ArrayList<Block>();
		int reach = (int) Math.ceil(power);
		for (int x = location.getBlockX() - reach; x <= location.getBlockX() + reach; x++) {
			for (int y = location.getBlockY() - reach; y <= location.getBlockY() + reach; y++) {
				for (int z = location.getBlockZ() - reach; z <= location.getBlockZ() + reach; z++) {
					Block block = getBlockAt(x, y, z);
					if (block.getType() != Material.AIR && block.getType() != Material.BEDROCK && block.getLocation().distance(location) <= power) {
						list.add(block);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(null, location, list, 1 / power);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		for (Block block : event.blockList()) {
			block.setType(Material.AIR);
		}
		return true;
	}
}
