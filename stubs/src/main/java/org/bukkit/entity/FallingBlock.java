// Stand-in for the Bukkit server API: a block that flies or falls as an entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock extends Entity {
	private final Material material;

	public FallingBlock(Location location, Material material) {
		super(location);
		this.material = material;
	}

	public Material getMaterial() {
		return material;
	}
}
