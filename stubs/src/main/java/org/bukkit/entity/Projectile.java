// Stand-in for the Bukkit server API: an entity that was shot or thrown.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
	public Projectile(Location location) {
		super(location);
	}
}
