// Stand-in for the Bukkit server API: a stack of one item type, with its name, lore and damage value.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();
	private short durability;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy: changes count only once given back through setItemMeta. */
	public ItemMeta getItemMeta() {
		// Never null here, even for AIR, where Bukkit gives null.
		return copy(meta);
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = copy(meta);
		return true;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** Made from the damage value: setting its data leaves the item as it was. */
	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	@Override
	public ItemStack clone() {
		ItemStack clone = new ItemStack(type, amount);
		clone.meta = meta;
		clone.durability = durability;
		return clone;
	}

	private static ItemMeta copy(ItemMeta meta) {
		ItemMeta copy = new ItemMeta();
		copy.setDisplayName(meta.getDisplayName());
		copy.setLore(meta.getLore());
		return copy;
	}
}
