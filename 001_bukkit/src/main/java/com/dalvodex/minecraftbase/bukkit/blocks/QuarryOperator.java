/*
 * Runs each tick of a quarry's repeating task. While the main block is a dispenser holding coal or
 * a lava bucket, every run mines one block. It scans the bounds top-down for the first solid block
 * not part of the arm, hurts living entities beside it, and turns it into air. The material is
 * handed to doOperation, which converts it to an item and delivers it through the pipe network or
 * drops it. Next the nether-fence arm is redrawn over the mined column, and fuel is consumed every
 * 20 (coal) or 50 (lava) blocks. When the dispenser disappears, the task cancels itself and
 * removes the machine and its save file.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class QuarryOperator implements Runnable, Listener {

	private Quarry quarry;
	/**
	 * Fence blocks placed for the current arm; the scan skips these and they are reset to air
	 * before each redraw.
	 */
	private List<Block> arm;
	/**
	 * Blocks mined since fuel was last consumed; this count is not reset when the fuel type
	 * changes.
	 */
	private int count;
	
	public QuarryOperator(Quarry quarry) {
		this.quarry = quarry;
		this.arm = new ArrayList<Block>();
		// Each operator registers itself as a listener so it can clear its arm on plugin disable.
		this.quarry.plugin.getServer().getPluginManager().registerEvents(this, this.quarry.plugin);
	}
	
	@EventHandler
	public void onPluginDisable(PluginDisableEvent event) {
		// Compares by reference against the plugin the server has registered as "TekkitInspired".
		if (event.getPlugin() == this.quarry.plugin.getServer().getPluginManager().getPlugin("TekkitInspired")) {
			for (Block armBlock : this.arm) {
				armBlock.setType(Material.AIR);
			}
		}
	}
	
	public void run() {
		// If the dispenser is gone the quarry stops itself, clears its arm, forgets the machine and
		// deletes its save file.
		if (this.quarry.mainBlock.getType() == Material.DISPENSER) {
			Dispenser state = (Dispenser)this.quarry.mainBlock.getState();
			Inventory inv = state.getInventory();
			Material fuel = null;
			int maxCount = 0;
			// Coal is checked first, so a dispenser holding both burns coal.
			if (inv.contains(Material.COAL)) {
				fuel = Material.COAL;
				maxCount = 20;
			} else if (inv.contains(Material.LAVA_BUCKET)) {
				fuel = Material.LAVA_BUCKET;
				maxCount = 50;
			}
			if (fuel != null) {
				Block block = null;
				// Layers are scanned from the top down, rows along x then z; the label exits all
				// three loops at the first match, so each run mines at most one block.
				middle: for (int y = this.quarry.maxY-1; y > this.quarry.minY; y--) {
					for (int x = this.quarry.minX; x < this.quarry.maxX; x++) {
						for (int z = this.quarry.minZ; z < this.quarry.maxZ; z++) {
							Block aBlock = this.quarry.mainBlock.getWorld().getBlockAt(x, y, z);
							if (aBlock.getType() != Material.BEDROCK && aBlock.getType() != Material.STATIONARY_WATER && aBlock.getType() != Material.WATER && aBlock.getType() != Material.STATIONARY_LAVA && aBlock.getType() != Material.LAVA && aBlock.getType() != Material.AIR) {
								// The arm's vertical column lies inside the scanned range, so
								// without this check the quarry would mine its own fence.
								if (!arm.contains(aBlock)) {
									block = aBlock;
									// Every living entity within one block of the target takes 2
									// damage.
									List<Entity> list = getNearbyEntities(aBlock.getLocation());
									for (Entity ent : list) {
										if (ent instanceof LivingEntity) {
											((LivingEntity)ent).damage(2);
										}
									}
									break middle;
								}
							}
						}
					}
				}
				if (block != null) {
					// The drop is captured before the block becomes air, and always starts as a
					// single item.
					ItemStack drop = new ItemStack(block.getType(), 1);
					block.setType(Material.AIR);
					if (!drop.getType().name().toLowerCase().contains("water")) doOperation(drop);
					this.count++;
					// The old arm is cleared only after a block is mined; if nothing was found the
					// arm stays in place.
					clearArm();
					// Example: mining (105,40,200) with maxY 69 and x 101..109 places fence at y
					// 41..68 above it, plus 9 blocks along x and 9 along z at y 69.
					for (int y = block.getY()+1; y < this.quarry.maxY; y++) {
						block.getWorld().getBlockAt(block.getX(), y, block.getZ()).setType(Material.NETHER_FENCE);
						arm.add(block.getWorld().getBlockAt(block.getX(), y, block.getZ()));
					}
					for (int x = this.quarry.minX; x < this.quarry.maxX; x++) {
						block.getWorld().getBlockAt(x, this.quarry.maxY, block.getZ()).setType(Material.NETHER_FENCE);
						arm.add(block.getWorld().getBlockAt(x, this.quarry.maxY, block.getZ()));
					}
					for (int z = this.quarry.minZ; z < this.quarry.maxZ; z++) {
						block.getWorld().getBlockAt(block.getX(), this.quarry.maxY, z).setType(Material.NETHER_FENCE);
						arm.add(block.getWorld().getBlockAt(block.getX(), this.quarry.maxY, z));
					}
					// With coal, the 20th mined block removes one coal and restarts the count.
					if (this.count >= maxCount) {
						inv.removeItem(new ItemStack(fuel, 1));
						this.count = 0;
					}
				}
			}
		} else {
			clearArm();
			// Uses the id stored by Quarry.startArm, so the task stops after this run.
			this.quarry.plugin.getServer().getScheduler().cancelTask(this.quarry.timer);
			this.quarry.plugin.quarryMachines.remove(this.quarry);
			// The same path that Quarry.saveQuarry writes.
			File file = new File(this.quarry.plugin.getDataFolder().getAbsolutePath()+File.separator+"quarries"+File.separator+"quarry-"+this.quarry.id+".yml");
			try {
				if (file.exists()) file.delete();
			} catch (Exception e) {}
		}
	}

	
	private void clearArm() {
		for (Block armBlock : this.arm) {
			armBlock.setType(Material.AIR);
		}
		arm.clear();
	}
	
	public List<Entity> getNearbyEntities(Location loc) {
		// The temporary falling block sits one block below the target; Location.subtract changes
		// loc itself.
		FallingBlock block = loc.getWorld().spawnFallingBlock(loc.subtract(0, 1, 0), 132, (byte) 0);
		// Entities within one block on each axis of the probe are collected before the probe is
		// removed.
		List<Entity> out = block.getNearbyEntities(1, 1, 1);
		block.remove();
		return out;
	}
	
	private void doOperation(ItemStack drop) {
		// Raw blocks become their usual items, for example glowstone to 4 dust and lapis ore to 4
		// ink sacks with durability 4; other materials pass through unchanged.
		if (drop.getType() == Material.STONE) {
			drop.setType(Material.COBBLESTONE);
		} else if (drop.getType() == Material.COAL_ORE) {
			drop.setType(Material.COAL);
		} else if (drop.getType() == Material.GLOWSTONE) {
			drop.setType(Material.GLOWSTONE_DUST);
			drop.setAmount(4);
		} else if (drop.getType() == Material.DIAMOND_ORE) {
			drop.setType(Material.DIAMOND);
		} else if (drop.getType() == Material.GRASS) {
			drop.setType(Material.DIRT);
		} else if (drop.getType() == Material.LAPIS_ORE) {
			drop.setType(Material.INK_SACK);
			drop.setDurability((short)4);
			drop.setAmount(4);
		}
		Block block = this.quarry.mainBlock;
		// Searches the pipe network starting from the dispenser with an empty visited list; null
		// means no machine was reached.
		Block newBlock = this.quarry.plugin.pipesUtility.getNearestMachine(block, new ArrayList<Block>(), drop);
		if (newBlock != null) {
			if (newBlock.getType() == Material.CHEST) {
				Chest newChest = (Chest)newBlock.getState();
				Inventory newChestInventory = newChest.getInventory();
				// A full chest has no empty slot, so every slot holds a stack. Only partial stacks
				// of the same material are topped up.
				if (newChestInventory.firstEmpty() == -1) {
					Material newType = drop.getType();
					int amount = drop.getAmount();
					// Example: 4 items with stacks of 62 and 63 present add 2, then 1, and the
					// last 1 drops above the chest.
					for (ItemStack item : newChestInventory.getContents()) {
						if (item.getType() == newType) {
							if (item.getAmount() < 64 && amount > 0) {
								int difference = Math.min(64 - item.getAmount(), amount);
								newChestInventory.addItem(new ItemStack(newType, difference));
								amount -= difference;
							}
						}
					}
					if (amount > 0 && drop.getType() != Material.AIR) newChest.getWorld().dropItemNaturally(newChest.getLocation().add(0, 1, 0), new ItemStack(newType, amount));
					return;
				} else {
					newChestInventory.addItem(drop);
				}
			} else if (newBlock.getType() == Material.FURNACE || newBlock.getType() == Material.BURNING_FURNACE) {
  				Furnace newFurnace = (Furnace)newBlock.getState();
  				ItemStack result = newFurnace.getInventory().getResult();
  				ItemStack fuel = newFurnace.getInventory().getFuel();
  				ItemStack smelting = newFurnace.getInventory().getSmelting();
  				// The result, fuel and smelting slots are tried in that order, and only a slot
  				// already holding the same material takes the drop. Anything that would pass 64
  				// caps the slot at 64 and drops the rest above the furnace.
  				if (result.getType() == drop.getType()) {
  					int amount = result.getAmount();
  					int dropAmount = drop.getAmount();
  					// Example: 62 in the slot plus 4 gives -2, so the slot is set to 64 and 2
  					// items drop.
  					int difference = 64 - (amount + dropAmount);
  					if (difference < 0) {
  						newFurnace.getInventory().getResult().setAmount(64);
  						newFurnace.getWorld().dropItemNaturally(newFurnace.getLocation().add(0,1,0), new ItemStack(drop.getType(), Math.abs(difference)));
  					} else {
  						newFurnace.getInventory().getResult().setAmount(amount + dropAmount);
  					}
  				} else if (fuel.getType() == drop.getType()) {
  					int amount = fuel.getAmount();
  					int dropAmount = drop.getAmount();
  					int difference = 64 - (amount + dropAmount);
  					if (difference < 0) {
  						newFurnace.getInventory().getFuel().setAmount(64);
  						newFurnace.getWorld().dropItemNaturally(newFurnace.getLocation().add(0,1,0), new ItemStack(drop.getType(), Math.abs(difference)));
  					} else {
  						newFurnace.getInventory().getFuel().setAmount(amount + dropAmount);
  					}
  				} else if (smelting.getType() == drop.getType()) {
  					int amount = smelting.getAmount();
  					int dropAmount = drop.getAmount();
  					int difference = 64 - (amount + dropAmount);
  					if (difference < 0) {
  						newFurnace.getInventory().getSmelting().setAmount(64);
  						newFurnace.getWorld().dropItemNaturally(newFurnace.getLocation().add(0,1,0), new ItemStack(drop.getType(), Math.abs(difference)));
  					} else {
  						newFurnace.getInventory().getSmelting().setAmount(amount + dropAmount);
  					}
  				}
			} else {
				// Machines other than chests and furnaces receive nothing; the item drops above
				// the dispenser instead.
				block.getWorld().dropItemNaturally(block.getLocation().add(0, 1, 0), drop);
			}
		} else {
			if (drop.getType() != Material.AIR) block.getWorld().dropItemNaturally(block.getLocation().add(0, 1, 0), drop);
		}
	}
	
}
