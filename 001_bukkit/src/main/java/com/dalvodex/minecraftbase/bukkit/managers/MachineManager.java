/*
 * Recognises the plugin's custom machines and tools. Block checks pair a lookup in the plugin's
 * shared filterMachines or blockBreakers collections with a test that the block is still a
 * dispenser. Item checks compare material, display name and first lore line, colour prefixes
 * included, ignoring case. Primed TNT is recognised by a metadata key. Results follow whatever the
 * plugin's collections hold at call time.
 */
package com.dalvodex.minecraftbase.bukkit.managers;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MachineManager
{
  /**
   * Plugin instance whose location collections the block checks read; set once in the constructor.
   */
  private EzPipes plugin;
  public MachineManager(EzPipes plugin)
  {
    this.plugin = plugin;
  }
  
  public boolean isFilter(Block block)
  {
    Location location = block.getLocation();
    // Both tests must hold, so a stored location whose block is no longer a dispenser is not
    // reported as a filter.
    if ((this.plugin.filterMachines.contains(location)) && (block.getType() == Material.DISPENSER)) {
      return true;
    }
    return false;
  }
  
  public boolean isBlockBreaker(Block block)
  {
    Location location = block.getLocation();
    // Same rule as for filters, checked against the plugin's blockBreakers collection.
    if ((this.plugin.blockBreakers.contains(location)) && (block.getType() == Material.DISPENSER)) {
      return true;
    }
    return false;
  }
  
  public boolean isScrewdriver(ItemStack item)
  {
    ItemMeta itemMeta = item.getItemMeta();
    if (itemMeta == null) {
      return false;
    }
    String name = null;
    if (itemMeta.getDisplayName() != null) {
      name = itemMeta.getDisplayName();
    }
    String desc = null;
    if (itemMeta.getLore() != null) {
      // Only the first lore line is compared; any later lines are ignored.
      desc = itemMeta.getLore().get(0);
    }
    if ((item.getType() == Material.STICK) && (name != null) && (desc != null))
    {
      // Case is ignored, but the colour codes are part of the text, so a stick named "Screwdriver"
      // without the dark red prefix does not match.
      if ((name.equalsIgnoreCase(ChatColor.DARK_RED + "Screwdriver")) && (desc.equalsIgnoreCase(ChatColor.GRAY + "Rotate machines!"))) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public boolean isMiningLaser(ItemStack item)
  {
    ItemMeta itemMeta = item.getItemMeta();
    if (itemMeta == null) {
      return false;
    }
    String name = null;
    if (itemMeta.getDisplayName() != null) {
      name = itemMeta.getDisplayName();
    }
    String desc = null;
    if (itemMeta.getLore() != null) {
      desc = itemMeta.getLore().get(0);
    }
    if ((item.getType() == Material.REDSTONE_TORCH_ON) && (name != null) && (desc != null))
    {
      // Either mode description is accepted, so the laser is recognised in both of its modes.
      if ((name.equalsIgnoreCase(ChatColor.DARK_RED + "Mining Laser")) && ((desc.equalsIgnoreCase(ChatColor.GRAY + "Explosive Mode!")) || (desc.equalsIgnoreCase(ChatColor.GRAY + "Long Range Mode!")))) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public boolean isRedstoneTimer(ItemStack item)
  {
    ItemMeta itemMeta = item.getItemMeta();
    if (itemMeta == null) {
      return false;
    }
    String name = null;
    if (itemMeta.getDisplayName() != null) {
      name = itemMeta.getDisplayName();
    }
    String desc = null;
    if (itemMeta.getLore() != null) {
      desc = itemMeta.getLore().get(0);
    }
    // The item must be a repeater (DIODE) carrying both a display name and lore.
    if ((item.getType() == Material.DIODE) && (name != null) && (desc != null))
    {
      if ((name.equalsIgnoreCase(ChatColor.DARK_RED + "Redstone Timer")) && (desc.equalsIgnoreCase(ChatColor.GRAY + "Rotates 90 degrees and powers whats in front!"))) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  public boolean isGodExplosive(TNTPrimed tnt)
  {
    // Only the presence of the key is tested; its stored value is never read.
    if (tnt.hasMetadata("god-explosive")) {
      return true;
    }
    return false;
  }
}
