/*
 * Gives the mining laser its explosive mode. A right-click into the air fires a small fireball
 * tagged with "Mining" metadata, and when a fireball carrying that tag hits something it makes an
 * explosion of power 4 where it is. The tag set at launch links the two handlers, so other small
 * fireballs are ignored.
 */
package com.dalvodex.minecraftbase.bukkit.listeners;

import com.dalvodex.minecraftbase.bukkit.EzPipes;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class PlayerInteractListener implements Listener {
	private EzPipes plugin;
	
	public PlayerInteractListener(EzPipes plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getItemInHand();
		Action action = event.getAction();
		
		if (action == Action.RIGHT_CLICK_AIR && item != null)
			if (plugin.machineManager.isMiningLaser(item)) {
				String desc = item.getItemMeta().getLore().get(0);
				// Only a laser whose first lore line reads this, ignoring case, fires. The
				// fireball flies at three times the look direction and neither sets fire nor
				// bounces.
				if (desc.equalsIgnoreCase(ChatColor.GRAY + "Explosive Mode!")) {
					SmallFireball fireball = player.launchProjectile(SmallFireball.class);
					fireball.setVelocity(player.getLocation().getDirection().multiply(3));
					fireball.setIsIncendiary(false);
					fireball.setBounce(false);
					fireball.setFireTicks(0);
					fireball.setMetadata("Mining", new FixedMetadataValue(plugin, "Explode"));
				}
			}
			
	}
	
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event) {
		Projectile projectile = event.getEntity();
		if (projectile instanceof SmallFireball) {
			SmallFireball fireball = (SmallFireball) projectile;
			if (fireball.hasMetadata("Mining")) {
				// Only the first metadata value stored under the key is read.
				String mode = fireball.getMetadata("Mining").get(0).asString();
				if (mode.equalsIgnoreCase("Explode")) {
					fireball.getWorld().createExplosion(fireball.getLocation(), 4);
				}
			}
		}
	}
}
