// Stand-in for the Bukkit server API: a small fireball.
package org.bukkit.entity;

import org.bukkit.Location;

public class SmallFireball extends Projectile {
	private boolean incendiary = true;
	private boolean bounce = true;

	public SmallFireball(Location location) {
		super(location);
	}

	public void setIsIncendiary(boolean incendiary) {
		this.incendiary = incendiary;
	}

	public void setBounce(boolean bounce) {
		this.bounce = bounce;
	}
}
