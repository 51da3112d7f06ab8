/*
 * Turns placed and broken blocks into the plugin's machines and back into items. It also keeps
 * chunks near quarries loaded, lets a screwdriver turn filters and block breakers, and enlarges
 * explosions into flying blocks. Placing a dispenser whose name and first lore line match a
 * machine item adds it to the plugin's quarry, filter or block-breaker collection. Breaking one
 * removes it and drops the matching item again. Redstone timers follow the same pattern on
 * repeater blocks, and their scheduled task is cancelled when they break. All state lives in the
 * shared plugin object.
 */
package com.dalvodex.minecraftbase.bukkit.listeners;

import com.dalvodex.minecraftbase.bukkit.EzPipes;
import com.dalvodex.minecraftbase.bukkit.blocks.Quarry;
import com.dalvodex.minecraftbase.bukkit.blocks.RedstoneTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Dispenser;
import org.bukkit.util.Vector;

public class BlockListener implements Listener {

	/**
	 * Plugin whose machine lists and machine manager every handler here reads and changes.
	 */
	private EzPipes plugin;
	
	public BlockListener(EzPipes plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		final Block block = event.getBlock();
		final Material type = block.getType();
		
		// Only the display name and the first lore line are compared, both ignoring case; an item
		// missing either stays a plain dispenser.
		if (type == Material.DISPENSER) {
			ItemMeta itemMeta = event.getItemInHand().getItemMeta();
			String displayName = null;
			if (itemMeta.getDisplayName() != null)
				displayName = itemMeta.getDisplayName();
			String lore = null;
			if (itemMeta.getLore() != null)
				if (!itemMeta.getLore().isEmpty())
					lore = itemMeta.getLore().get(0);

			if (lore != null && displayName != null)
				if (displayName.equalsIgnoreCase(ChatColor.DARK_RED + "Quarry") && lore.equalsIgnoreCase(ChatColor.GRAY + "A mining quarry. Does all the boring work on mining for you!")) {
					
					// The quarry is built one tick later, after the placement has finished, and
					// only if the block is still a dispenser then. It takes the current list size
					// as its number, so the first quarry gets 0.
					plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							if (block.getType() == Material.DISPENSER) {
								Quarry quarry = new Quarry(plugin, block, plugin.quarryMachines.size());
								plugin.quarryMachines.add(quarry);
							}
						}
					}, 1L);
				}
				else if (displayName.equalsIgnoreCase(ChatColor.DARK_RED + "Filter") && lore.equalsIgnoreCase(ChatColor.GRAY + "Filter certain items through pipes!")) {
					plugin.filterMachines.add(block.getLocation());
				}
				else if (displayName.equalsIgnoreCase(ChatColor.DARK_RED + "Block Breaker") && lore.equalsIgnoreCase(ChatColor.GRAY + "Machine to break blocks!")) {
					plugin.blockBreakers.add(block.getLocation());
				}
		}
		// The timer and laser checks run for any placed block, not only dispensers.
		if (plugin.machineManager.isRedstoneTimer(event.getItemInHand())) {
			RedstoneTimer timer = new RedstoneTimer(plugin, block, 1);
			plugin.redstoneTimers.add(timer);
		}
		if (plugin.machineManager.isMiningLaser(event.getItemInHand())) {
			// A mining laser item is never placed as a block.
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		
		// A quarry is matched by its main block. The event is cancelled and the block cleared
		// here, so the named quarry item is what drops, and the loop stops at the first match.
		for (Quarry q : plugin.quarryMachines) {
			if (!q.mainBlock.equals(block))
				continue;
			
			event.setCancelled(true);
			ItemStack quarry = new ItemStack(Material.DISPENSER, 1);
			ItemMeta quarryMeta = quarry.getItemMeta();
			quarryMeta.setDisplayName(ChatColor.DARK_RED + "Quarry");
			quarryMeta.setLore(Arrays.asList(ChatColor.GRAY + "A mining quarry. Does all the boring work on mining for you!"));
			quarry.setItemMeta(quarryMeta);
			block.getWorld().dropItemNaturally(block.getLocation(), quarry);
			block.setType(Material.AIR);
			
			break;
		}
		
		// Breakers and filters are recognised from the block itself, and their location is taken
		// out of the plugin's list before the named item is dropped.
		if (plugin.machineManager.isBlockBreaker(block)) {
			plugin.blockBreakers.remove(block.getLocation());
			
			ItemStack blockBreaker = new ItemStack(Material.DISPENSER, 1);
			ItemMeta bbMeta = blockBreaker.getItemMeta();
			bbMeta.setDisplayName(ChatColor.DARK_RED + "Block Breaker");
			bbMeta.setLore(Arrays.asList(ChatColor.GRAY + "Machine to break blocks!"));
			blockBreaker.setItemMeta(bbMeta);
			block.getWorld().dropItemNaturally(block.getLocation(), blockBreaker);
			block.setType(Material.AIR);
		}
		
		else if (plugin.machineManager.isFilter(block)) {
			plugin.filterMachines.remove(block.getLocation());
			
			ItemStack filter = new ItemStack(Material.DISPENSER, 1);
			ItemMeta filterMeta = filter.getItemMeta();
			filterMeta.setDisplayName(ChatColor.DARK_RED + "Filter");
			filterMeta.setLore(Arrays.asList(ChatColor.GRAY + "Filter certain items through pipes!"));
			filter.setItemMeta(filterMeta);
			block.getWorld().dropItemNaturally(block.getLocation(), filter);
			block.setType(Material.AIR);
		}
		// A piston base with this data value is simply removed with no drop.
		if (block.getType() == Material.PISTON_BASE) {
			if (block.getData() == (byte) 0x6) {
				event.getBlock().setType(Material.AIR);
				event.setCancelled(true);
			}
		} else
		if (block.getType().name().toLowerCase().contains("diode")) {
			ArrayList<RedstoneTimer> toRemove = new ArrayList<RedstoneTimer>();
			for (RedstoneTimer timer : plugin.redstoneTimers) {
				Location loc = timer.mainBlock.getLocation();
				if (loc.equals(block.getLocation())) {
					toRemove.add(timer);
				}
			}
			// A plain repeater breaks as usual.
			if (toRemove.isEmpty()) return;
			for (RedstoneTimer timer : toRemove) {
				// Stops the timer's scheduled task before its entry leaves the list.
				plugin.getServer().getScheduler().cancelTask(timer.timer);
				plugin.redstoneTimers.remove(timer);
			}

			ItemStack redstoneTimer = new ItemStack(Material.DIODE, 1);
			ItemMeta redstoneTimerMeta = redstoneTimer.getItemMeta();
			redstoneTimerMeta.setDisplayName(ChatColor.DARK_RED + "Redstone Timer");
			redstoneTimerMeta.setLore(Arrays.asList(ChatColor.GRAY + "Rotates 90 degrees and powers whats in front!"));
			redstoneTimer.setItemMeta(redstoneTimerMeta);
			
			// Cancelling the event and clearing the block here keeps the normal repeater drop from
			// appearing next to the named item.
			event.setCancelled(true);
			block.setType(Material.AIR);
			block.getWorld().dropItemNaturally(block.getLocation(), redstoneTimer);
			return;
		}
	}
	
	@EventHandler
	public void onChunkUnload(ChunkUnloadEvent event) {
		Chunk chunk = event.getChunk();
		int x = chunk.getX();
		int z = chunk.getZ();
		
		for (Quarry q : plugin.quarryMachines) {
			Chunk qChunk = q.mainBlock.getChunk();
			int qX = qChunk.getX();
			int qZ = qChunk.getZ();
			
			// Any chunk of the quarry's world within two chunks of it in both axes stays loaded, which
			// is a 5 by 5 area, so the quarry keeps working when players are away.
			if (q.mainBlock.getWorld().equals(chunk.getWorld()) && Math.abs(qX - x) <= 2 && Math.abs(qZ - z) <= 2) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.getClickedBlock() == null)
			return;
		
		Block block = event.getClickedBlock();
		BlockFace face = event.getBlockFace();
		
		// Right-clicking a filter or block breaker with a screwdriver turns it toward the clicked
		// face, and the click is cancelled so the normal interaction does not run.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (plugin.machineManager.isFilter(block)) {
				if (plugin.machineManager.isScrewdriver(event.getPlayer().getItemInHand())) {
					Dispenser dispenser = (Dispenser) block.getState().getData();
					dispenser.setFacingDirection(face);
					// The raw data value comes from the clicked face: west gives 0x4, south 0x3
					// and east 0x5, while north, up or down all keep 0x2.
					byte data = 0x2;
					if (face.equals(BlockFace.WEST))
						data = 0x4;
					else if (face.equals(BlockFace.SOUTH))
						data = 0x3;
					else if (face.equals(BlockFace.EAST))
						data = 0x5;
					block.setData(data);
					
					block.getState().update();
					
					event.setCancelled(true);
				}
			}
			else if (plugin.machineManager.isBlockBreaker(block)) {
				if (plugin.machineManager.isScrewdriver(event.getPlayer().getItemInHand())) {
					Dispenser dispenser = (Dispenser) block.getState().getData();
					dispenser.setFacingDirection(face);
					byte data = 0x2;
					if (face.equals(BlockFace.WEST))
						data = 0x4;
					else if (face.equals(BlockFace.SOUTH))
						data = 0x3;
					else if (face.equals(BlockFace.EAST))
						data = 0x5;
					block.setData(data);
					
					block.getState().update();
					
					event.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {
		// The explosion's yield, cut to a whole number, is the radius, but an explosion with no
		// blocks in its list uses 3.
		int radius = (int) event.getYield();
		if (event.blockList().isEmpty()) {
			radius = 3;
		}
		
		Location l = event.getLocation();
		
		// Upper bounds are exclusive, so with radius 3 around block x 10 the x loop covers 7 to
		// 12. Each block within distance 3 of the explosion point that is not bedrock is added to
		// the list once.
		for (int x = l.getBlockX() - radius; x < l.getBlockX() + radius; x++) {
			for (int y = l.getBlockY() - radius; y < l.getBlockY() + radius; y++) {
				for (int z = l.getBlockZ() - radius; z < l.getBlockZ() + radius; z++) {
					Block block = l.getWorld().getBlockAt(x, y, z);
					if (block.getLocation().distance(l) <= radius && block.getType() != Material.BEDROCK)
						if (!event.blockList().contains(block))
							event.blockList().add(block);
				}
			}
		}
		
		for (Block block : event.blockList()) {
			if (block.getType() == Material.AIR)
				continue;
			if (block.getType() == Material.BEDROCK)
				continue;
			
			// On average one block in eight is just cleared; every other block is launched as a
			// falling-block copy of itself.
			if (new Random().nextInt(8) == 0) {
				block.setType(Material.AIR);
				continue;
			}
				
			Vector direction = block.getLocation().toVector().subtract(
					l.toVector());
			direction = direction.normalize();
			FallingBlock fallingBlock = l.getWorld().spawnFallingBlock(
					block.getLocation(), block.getType().getId(), block.getData());
			// Speed along the outward direction is a random value from 2 up to but not including
			// 4. nextDouble gives [0,1) and nextInt(2)+2 gives 2 or 3, and then 2 is added upward.
			fallingBlock.setVelocity(direction
					.multiply(new Random().nextDouble() + (new Random()
							.nextInt(2) + 2)).add(new Vector(0, 2, 0)));
		}
	}
}
