// Stand-in for the Bukkit server API: a thing in a world; it joins the world's entity list when made.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class Entity {
	private final Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private int fireTicks;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

	public Entity(Location location) {
		this.location = location.clone();
		getWorld().getEntities().add(this);
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** The other entities of the world within x, y and z of this one along each axis. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<Entity>();
		for (Entity other : getWorld().getEntities()) {
			Location at = other.location;
			if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				nearby.add(other);
			}
		}
		return nearby;
	}

	public void remove() {
		getWorld().getEntities().remove(this);
	}

	/**
	 * Only stored here; nothing moves the entity, unlike Bukkit, where the server applies it.
	 */
	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = new ArrayList<MetadataValue>();
		values.add(value);
		metadata.put(key, values);
	}

	public boolean hasMetadata(String key) {
		return metadata.containsKey(key);
	}

	public List<MetadataValue> getMetadata(String key) {
		return metadata.containsKey(key) ? metadata.get(key) : new ArrayList<MetadataValue>();
	}
}
