/*
 * Holds a list of pipe blocks; the constructor leaves the list unset.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import java.util.ArrayList;

import org.bukkit.block.Block;

public class PipesPath {
	public ArrayList<Block> pipes;
	
	public PipesPath() {}
	
}
