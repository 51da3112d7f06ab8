// Stand-in for the Bukkit server API: an explosion is about to destroy the blocks in its list.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {
	private final Entity entity;
	private final Location location;
	private final List<Block> blocks;
	private final float yield;

	/** entity is null for an explosion with no source. */
	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield) {
		this.entity = entity;
		this.location = location;
		this.blocks = blocks;
		this.yield = yield;
	}

	public Entity getEntity() {
		return entity;
	}

	public Location getLocation() {
		return location;
	}

	public List<Block> blockList() {
		return blocks;
	}

	public float getYield() {
		return yield;
	}
}
