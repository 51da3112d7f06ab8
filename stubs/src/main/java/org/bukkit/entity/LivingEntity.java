// Stand-in for the Bukkit server API: an entity with health, 20 at first.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	private double health = 20;

	public LivingEntity(Location location) {
		super(location);
	}

	public double getHealth() {
		return health;
	}

	public void damage(double amount) {
		health -= amount;
	}
}
