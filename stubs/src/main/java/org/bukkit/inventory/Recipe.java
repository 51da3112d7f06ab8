// Stand-in for the Bukkit server API: a crafting recipe, known by what it makes.
package org.bukkit.inventory;

public class Recipe {
	private final ItemStack result;

	public Recipe(ItemStack result) {
		this.result = result.clone();
	}

	public ItemStack getResult() {
		return result.clone();
	}
}
