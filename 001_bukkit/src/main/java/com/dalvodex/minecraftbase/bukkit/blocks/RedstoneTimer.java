/*
 * Holds a diode block and drives it with a RedstoneTimerOperator every 15 ticks with no initial
 * delay. The task id is kept in timer. The id-only constructor starts no task.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import org.bukkit.block.Block;

public class RedstoneTimer {
	public Block mainBlock;
	public EzPipes plugin;
	public int timer, id;
	
	public RedstoneTimer(EzPipes instance, int id) {
		this.plugin = instance;
		this.id = id;
	}
	
	public RedstoneTimer(EzPipes instance, Block block, int id) {
		this.plugin = instance;
		this.id = id;
		this.mainBlock = block;
		startTimer();
	}
	
	private void startTimer() {
		this.timer = this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new RedstoneTimerOperator(this), 0L, 15L);
	}
}
