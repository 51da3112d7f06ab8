// Stand-in for the Bukkit server API: the block and item types the plugins use, with their legacy ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), BEDROCK(7), WATER(8), STATIONARY_WATER(9), LAVA(10),
	STATIONARY_LAVA(11), COAL_ORE(16), GLASS(20), LAPIS_ORE(21), DISPENSER(23), PISTON_BASE(33), IRON_BLOCK(42),
	CHEST(54), DIAMOND_ORE(56), FURNACE(61), BURNING_FURNACE(62), STONE_PLATE(70), REDSTONE_TORCH_ON(76),
	SUGAR_CANE_BLOCK(83), GLOWSTONE(89), DIODE_BLOCK_OFF(93), DIODE_BLOCK_ON(94), NETHER_FENCE(113),
	REDSTONE_BLOCK(152), IRON_PICKAXE(257), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), STICK(280),
	LAVA_BUCKET(327), REDSTONE(331), SUGAR_CANE(338), BOOK(340), GLOWSTONE_DUST(348), INK_SACK(351), DIODE(356),
	ENDER_PEARL(368);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The type with this legacy id, or null when the stand-in has none. */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) return material;
		}
		return null;
	}
}
