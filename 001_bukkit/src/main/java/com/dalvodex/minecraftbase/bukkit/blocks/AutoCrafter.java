/*
 * Holds a crafter's main block and the plugin instance, with no other behaviour.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import org.bukkit.block.Block;

public class AutoCrafter {
	public Block mainBlock;
	public EzPipes plugin;

	public AutoCrafter(EzPipes instance) {
		plugin = instance;
	}
}
