/*
 * Runs the filter and block-breaker machines when a dispenser goes from unpowered to powered. A
 * redstone change or a powered repeater records nearby dispensers in a waiting set. The next
 * physics event on such a dispenser removes it and, if it is now powered, runs the machine. A
 * filter moves the first stack of the chest behind it to a chest found by the pipes utility, and a
 * block breaker clears the block in front and sends its drop the same way or drops it in the
 * world. Quarries and filters are also stopped from dispensing.
 */
package com.dalvodex.minecraftbase.bukkit.listeners;

import com.dalvodex.minecraftbase.bukkit.EzPipes;
import com.dalvodex.minecraftbase.bukkit.blocks.Quarry;
import com.dalvodex.minecraftbase.bukkit.blocks.RedstoneTimer;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dispenser;

public class RedstonePowerListener implements Listener {

	private EzPipes plugin;
	/**
	 * Dispensers that may just have received power. An entry leaves only when a physics event
	 * reaches that block, and the set keeps each block once however often it is queued.
	 */
	private HashSet<Block> blocksWaitingForPhysicsEvent = new HashSet<Block>();
	
	public RedstonePowerListener(EzPipes plugin) {
		this.plugin = plugin;
	}
	

	@EventHandler(priority=EventPriority.LOWEST)
	public void onBlockRedstone(BlockRedstoneEvent e){
		Block triggeringBlock = e.getBlock();
		if(e.getOldCurrent() == 0 && e.getNewCurrent() > 0) { // this is a leading edge redstone power signal
			// All six neighbours are checked, so a dispenser above or below the changing block can
			// also be queued.
			BlockFace[] adjFaces = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN };
			for(BlockFace bf : adjFaces) {
				Block adjBlock = triggeringBlock.getRelative(bf);
				if(adjBlock.getType() == Material.DISPENSER) {
					if(adjBlock.isBlockPowered()) {
						//if the block is already powered then there is no leading edge to detect
						//so we don't bother waiting for it.
						continue;
					} else {
						//this dispenser could be turned on by this power signal
						//but we don't know for sure until all physics updates take place
						//so we simply record it in a list of dispensers that could be changed
						//and wait for a physics update to see if its power status actually changes
						blocksWaitingForPhysicsEvent.add(adjBlock);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
	}
	
	@EventHandler
	public void onFurnaceSmelt(FurnaceSmeltEvent e) {
	}
	
	@EventHandler(priority=EventPriority.LOWEST)
	public void onBlockPhysics(BlockPhysicsEvent e) {
		Block b = e.getBlock();
		// Both branches return, so a queued dispenser never reaches the repeater or piston checks
		// below.
		if(b.getType() == Material.DISPENSER && blocksWaitingForPhysicsEvent.contains(b)) {
			blocksWaitingForPhysicsEvent.remove(b);
			if(b.isBlockPowered() == true) {
				doPowerup(b);
				return;
			}
			return;
		}
		// A powered repeater at a timer's location has its physics update cancelled. For any
		// powered repeater, each side face that is powered and holds a dispenser queues that
		// dispenser.
		if(b.getType() == Material.DIODE_BLOCK_ON) { // this block is a powered repeater
			for (RedstoneTimer timer : plugin.redstoneTimers) {
				Location timerLoc = timer.mainBlock.getLocation();
				if (timerLoc.equals(b.getLocation())) {
					e.setCancelled(true);
				}
			}
			BlockFace[] nsewFaces = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
			for(BlockFace bf : nsewFaces) {
				if(b.isBlockFacePowered(bf) == true) {
					Block rc = b.getRelative(bf);
					if(rc.getType() == Material.DISPENSER) {
						blocksWaitingForPhysicsEvent.add(rc);
					}
				}
			}
			return;
		}
		// Physics updates are cancelled for pistons with the same data value that onBlockBreak in
		// BlockListener removes without a drop.
		if (b.getType() == Material.PISTON_BASE && b.getData() == (byte) 0x6) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * Runs a powered filter or block breaker, and a dispenser that is neither does nothing. Front
	 * and back come from the dispenser's facing, so they follow whatever the screwdriver set.
	 */
	private void doPowerup(Block block){
		if(block.isBlockPowered() == false) { 
			return; 
		}
		
		ItemStack drop = null;
		
		if (plugin.machineManager.isFilter(block)) {
			Dispenser dispenser = (Dispenser) block.getState().getData();//gets the dispenser data
			BlockFace frontFace = dispenser.getFacing();
			BlockFace backFace = dispenser.getFacing().getOppositeFace();
			Block frontBlock = block.getRelative(frontFace);
			Block backBlock = block.getRelative(backFace);
			Material backMaterial = backBlock.getType();
			
			// Nothing happens unless the back block is an inventory and the front block a material
			// the pipes utility accepts, and only a chest at the back is handled further.
			if (plugin.pipesUtility.isValidInventoryBlock(backBlock) && plugin.pipesUtility.isValidMaterial(frontBlock)) {
				if (backMaterial == Material.CHEST) {
					Chest chest = (Chest) backBlock.getState();
					Inventory chestInventory = chest.getInventory();
					// getContents gives null for empty slots, so this takes the first stack in
					// slot order; an empty chest ends the call.
					for(ItemStack item : chestInventory.getContents()) {
						if(item != null) { drop = item; break; } //drop = the first item we find in the chest inventory of any kind
					}
					if(drop == null) {
						return;
					}
					// The filter itself and every neighbour except the front block go into this
					// list, which getNearestMachine receives together with the item.
					ArrayList<Block> previousBlocks = new ArrayList<Block>();
					previousBlocks.add(block);
					
					Block block1 = block.getRelative(BlockFace.DOWN);
					Block block2 = block.getRelative(BlockFace.UP);
					Block block3 = block.getRelative(BlockFace.NORTH);
					Block block4 = block.getRelative(BlockFace.EAST);
					Block block5 = block.getRelative(BlockFace.SOUTH);
					Block block6 = block.getRelative(BlockFace.WEST);
					
					Block[] blocks = { block1, block2, block3, block4, block5, block6};
					for (Block b : blocks) 
						if (b.equals(frontBlock))
							continue;
						else
							previousBlocks.add(b);
					
					Block newBlock = plugin.pipesUtility.getNearestMachine(block, previousBlocks, drop);
					if(newBlock != null) {
						Material newBlockMaterial = newBlock.getType();
						if (newBlockMaterial == Material.CHEST) {
							org.bukkit.block.Dispenser dBlock = (org.bukkit.block.Dispenser) block.getState();
							Inventory dInventory = dBlock.getInventory();
							// items present in the filter's own inventory are held back
							if (dInventory.contains(drop.getType()) == false) {
								Chest newChest = (Chest) newBlock.getState();
								Inventory newChestInventory = newChest.getInventory();
								// The whole stack moves, taken out of the source chest and added
								// to the target; a target that is not a chest gets nothing.
								chestInventory.removeItem(drop);
								newChestInventory.addItem(drop);
							}
							return;
						}
						return;
					}
					return;
				}
				return;
			}
		} else if(plugin.machineManager.isBlockBreaker(block)) {
			Dispenser dispenser = (Dispenser) block.getState().getData();//gets the dispenser data
			BlockFace frontFace = dispenser.getFacing();
			BlockFace backFace = dispenser.getFacing().getOppositeFace();
			Block frontBlock = block.getRelative(frontFace);
			Block backBlock = block.getRelative(backFace);
			Material frontMaterial = frontBlock.getType();
			
			// Unlike the filter, the breaker leaves out its back block and keeps the front one in
			// this list.
			ArrayList<Block> previousBlocks = new ArrayList<Block>();
			previousBlocks.add(block);
			
			Block block1 = block.getRelative(BlockFace.DOWN);
			Block block2 = block.getRelative(BlockFace.UP);
			Block block3 = block.getRelative(BlockFace.NORTH);
			Block block4 = block.getRelative(BlockFace.EAST);
			Block block5 = block.getRelative(BlockFace.SOUTH);
			Block block6 = block.getRelative(BlockFace.WEST);
			
			Block[] blocks = { block1, block2, block3, block4, block5, block6};
			for (Block b : blocks) 
				if (b.equals(backBlock))
					continue;
				else
					previousBlocks.add(b);
			
			
			// A single item of the front block's type, passed through convertToNaturalDrop.
			drop = new ItemStack(frontMaterial, 1);
			drop = plugin.pipesUtility.convertToNaturalDrop(drop);
			Block newBlock = plugin.pipesUtility.getNearestMachine(block, previousBlocks, drop);
			// The front block is cleared after the target search, whether or not anything is
			// delivered. Air in front means nothing is stored or dropped.
			frontBlock.setType(Material.AIR);
			if (newBlock != null && frontMaterial != Material.AIR) {
				Material newBlockMaterial = newBlock.getType();
				if (newBlockMaterial == Material.CHEST) {
					org.bukkit.block.Dispenser dBlock = (org.bukkit.block.Dispenser) block.getState();
					Inventory dInventory = dBlock.getInventory();
					// When the breaker's own inventory already holds the drop's type, nothing is
					// added to the chest.
					if (dInventory.contains(drop.getType()) == false) {
						Chest newChest = (Chest) newBlock.getState();
						Inventory newChestInventory = newChest.getInventory();
						newChestInventory.addItem(drop);
					}
					return;
				}
				return;
			} else {
				if (frontMaterial != Material.AIR) {
					// With no target found, the drop lands one block above the breaker.
					block.getWorld().dropItemNaturally(block.getLocation().add(0,1,0), drop);
				}
			}
			return;
		}
	}
	
	@EventHandler
	public void onBlockDispense(BlockDispenseEvent event) {
		// Any matching quarry cancels, and a filter location also cancels, so neither machine
		// shoots items out; block breakers still dispense.
		for (Quarry q : plugin.quarryMachines)
			if (q.mainBlock.equals(event.getBlock()))
				event.setCancelled(true);
		if (plugin.filterMachines.contains(event.getBlock().getLocation()))
			event.setCancelled(true);
	}
	
	/**
	 * True when every slot is null, including an inventory with no slots.
	 */
	public boolean isInventoryEmpty(Inventory inv) {
		for (ItemStack item : inv.getContents()) {
			if (item != null)
				return false;
		}
		return true;
	}
}
