/*
 * Searches a connected network of glass, dispenser and chest blocks for the nearest chest with a
 * free slot, and offers helpers for block types, powered neighbours and drop conversion.
 * getNearestMachine walks outward in passes, using getNearBlocks to collect unvisited face
 * neighbours that are glass, dispensers or chests. The caller's previousBlocks list is shared and
 * grows as the visited set. Glass spreads the search in every direction, a dispenser passes it on
 * only through its front face when the machine manager calls it a filter, and a chest ends the
 * search if it has room.
 */
package com.dalvodex.minecraftbase.bukkit.blocks;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Dispenser;

public class Pipes
{
  /**
   * Gives access to the plugin's machineManager, which decides whether a dispenser counts as a
   * filter.
   */
  private EzPipes plugin;

  public Pipes(EzPipes plugin)
  {
    this.plugin = plugin;
  }

  /**
   * Returns the first chest with an empty slot reached from block, or null once no reachable
   * blocks remain. previousBlocks is modified in place and afterwards holds every block visited.
   */
  public Block getNearestMachine(Block block, ArrayList<Block> previousBlocks, ItemStack item)
  {
    ArrayList<Block> currentBlocks = getNearBlocks(previousBlocks, block);

    while (!currentBlocks.isEmpty()) {
      ArrayList<Block> tempBlocks = new ArrayList<Block>();
      for (Block b : currentBlocks) {
        // The same block can be gathered twice in one pass from two neighbours, so visited blocks
        // are skipped here.
        if (previousBlocks.contains(b)) {
          continue;
        }
        ArrayList<Block> newBlocks;
        switch(b.getType()) {
          case GLASS:
            previousBlocks.add(b);
            newBlocks = getNearBlocks(previousBlocks, b);
            tempBlocks.addAll(newBlocks);
            break;
          case DISPENSER:
            Dispenser dispenserMaterial = (Dispenser)b.getState().getData();
            BlockFace frontFace = dispenserMaterial.getFacing();

            Block frontBlock = b.getRelative(frontFace);
            previousBlocks.add(b);

            // The front block is queued only for filter dispensers, and only if it is unvisited
            // and a pipe material, so a dispenser leads on through its facing side alone.
            if ((this.plugin.machineManager.isFilter(b)) && (!previousBlocks.contains(frontBlock)) && 
              (isValidMaterial(frontBlock)))
            {
              tempBlocks.add(frontBlock);
            }
            break;
          case CHEST:
            Chest chest = (Chest)b.getState();
            Inventory chestInventory = chest.getInventory();

            // firstEmpty gives -1 for a full inventory, so a full chest is marked visited but not
            // expanded and acts as a dead end.
            if (chestInventory.firstEmpty() != -1) {
              return b;
            }
            previousBlocks.add(b);
            break;
          default:
            break;
        }

      }
      currentBlocks.clear();

      // The blocks gathered in this pass are expanded right away; their neighbours form the next pass
      for (Block b : tempBlocks) {
        ArrayList<Block> newBlocks;
        // Mirrors the first switch but feeds currentBlocks, so each while iteration advances two
        // rings: glass A found in this pass yields its neighbour B here, and B's own neighbours
        // then start the next pass.
        switch(b.getType()) {
          case GLASS:
            previousBlocks.add(b);
            newBlocks = getNearBlocks(previousBlocks, b);
            currentBlocks.addAll(newBlocks);
            break;
          case DISPENSER:
            Dispenser dispenserMaterial = (Dispenser)b.getState().getData();
            BlockFace frontFace = dispenserMaterial.getFacing();

            Block frontBlock = b.getRelative(frontFace);
            previousBlocks.add(b);

            if ((this.plugin.machineManager.isFilter(b)) && (!previousBlocks.contains(frontBlock)) && 
              (isValidMaterial(frontBlock)))
            {
              currentBlocks.add(frontBlock);
            }
            break;
          case CHEST:
            Chest chest = (Chest)b.getState();
            Inventory chestInventory = chest.getInventory();

            if (chestInventory.firstEmpty() != -1) {
              return b;
            }
            previousBlocks.add(b);
            break;
          default:
            break;
        }
      }
    }

    // Reached when a pass produces no new blocks.
    return null;
  }

  /**
   * Collects the six face neighbours of currentBlock that are unvisited pipe materials. Glass,
   * dispensers and chests are returned alike; the caller decides what each does.
   */
  private ArrayList<Block> getNearBlocks(ArrayList<Block> previousBlocks, Block currentBlock) {
    Block block1 = currentBlock.getRelative(BlockFace.DOWN);
    Block block2 = currentBlock.getRelative(BlockFace.UP);
    Block block3 = currentBlock.getRelative(BlockFace.NORTH);
    Block block4 = currentBlock.getRelative(BlockFace.EAST);
    Block block5 = currentBlock.getRelative(BlockFace.SOUTH);
    Block block6 = currentBlock.getRelative(BlockFace.WEST);
    Block[] blocks = new Block[] { block1, block2, block3, block4, block5, block6 };
    ArrayList<Block> returnBlocks = new ArrayList<Block>();
    for (Block block : blocks) {
      if ((previousBlocks.contains(block)) || (currentBlock.equals(block)) || 
        (!isValidMaterial(block))) continue;
      returnBlocks.add(block);
    }

    return returnBlocks;
  }

  /**
   * Only glass, dispensers and chests can form part of a pipe network.
   */
  public boolean isValidMaterial(Block block)
  {
    List<Material> validMaterials = new ArrayList<Material>();
    validMaterials.add(Material.GLASS);
    validMaterials.add(Material.DISPENSER);
    validMaterials.add(Material.CHEST);

    return validMaterials.contains(block.getType());
  }

  /**
   * Chests are the only block type accepted as an inventory target.
   */
  public boolean isValidInventoryBlock(Block block) {
    List<Material> validMaterials = new ArrayList<Material>();
    validMaterials.add(Material.CHEST);

    return validMaterials.contains(block.getType());
  }

  /**
   * Checks only the four horizontal neighbours, keeping those that are powered and not air.
   */
  public ArrayList<Block> getAdjacentPoweredBlocks(Block currentBlock) {
    ArrayList<Block> poweredBlocks = new ArrayList<Block>();
    Block block1 = currentBlock.getRelative(BlockFace.NORTH);
    Block block2 = currentBlock.getRelative(BlockFace.EAST);
    Block block3 = currentBlock.getRelative(BlockFace.SOUTH);
    Block block4 = currentBlock.getRelative(BlockFace.WEST);
    Block[] blocks = new Block[] { block1, block2, block3, block4 };
    for (Block b : blocks) {
      if ((!b.isBlockPowered()) || (b.getType() == Material.AIR)) continue;
      poweredBlocks.add(b);
    }

    return poweredBlocks;
  }

  /**
   * A sugar cane block becomes a single sugar cane item whatever the stack size; any other item is
   * returned unchanged.
   */
  public ItemStack convertToNaturalDrop(ItemStack item) {
    Material type = item.getType();
    if (type == Material.SUGAR_CANE_BLOCK) {
      return new ItemStack(Material.SUGAR_CANE, 1);
    }

    return item;
  }
}
