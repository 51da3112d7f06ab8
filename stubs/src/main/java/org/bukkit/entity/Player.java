// Stand-in for the Bukkit server API: a player, with a name and the item in hand.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity {
	private final String name;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	/** Makes a projectile of that type where the player stands. */
	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		try {
			// At the feet, unmoving; Bukkit launches from the eyes.
			return type.getConstructor(Location.class).newInstance(getLocation());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
