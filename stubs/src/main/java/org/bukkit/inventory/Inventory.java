// Stand-in for the Bukkit server API: a fixed number of slots, each empty (null) or holding a stack of up to 64.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	protected final ItemStack[] slots;

	public Inventory(int size) {
		slots = new ItemStack[size];
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) return i;
		}
		return -1;
	}

	public boolean contains(Material type) {
		for (ItemStack slot : slots) {
			if (slot != null && slot.getType() == type) return true;
		}
		return false;
	}

	/** Tops up stacks of the same type to 64, then fills empty slots; what does not fit is lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (ItemStack slot : slots) {
				if (slot == null || slot.getType() != item.getType() || left == 0) continue;
				// Always 64; Bukkit caps at the type's own max stack size.
				int added = Math.max(0, Math.min(64 - slot.getAmount(), left));
				slot.setAmount(slot.getAmount() + added);
				left -= added;
			}
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null) continue;
				slots[i] = item.clone();
				slots[i].setAmount(Math.min(64, left));
				left -= slots[i].getAmount();
			}
		}
	}

	/** Takes that many of each type from the first matching slots; the stacks given are left as they were. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				ItemStack slot = slots[i];
				if (slot == null || slot.getType() != item.getType()) continue;
				int taken = Math.min(slot.getAmount(), left);
				left -= taken;
				slots[i] = null;
				if (taken < slot.getAmount()) {
					slots[i] = slot.clone();
					slots[i].setAmount(slot.getAmount() - taken);
				}
			}
		}
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}
}
