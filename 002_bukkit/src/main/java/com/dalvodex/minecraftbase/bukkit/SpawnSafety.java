/*
 * Gives players a damage-free period after they respawn. The respawn handler stores each player's
 * name with a millisecond timestamp in a shared map, and the damage handlers cancel hits on anyone
 * whose name is in that map. A task repeating every 20 ticks removes entries once their age in
 * whole seconds reaches the "protection-time" setting. A protected player who hits another entity
 * loses protection at once.
 */
package com.dalvodex.minecraftbase.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnSafety extends JavaPlugin implements Listener {
    /**
     * Presence of a name means the player is protected; the value is the respawn time in
     * milliseconds.
     */
    private Map<String, Long> godMode = new HashMap<String, Long>();

    public void onEnable() {
        // Defaults are written only when a key is absent, so existing settings survive, and
        // saveConfig persists them.
        if (!getConfig().contains("protection-time")) {
            getConfig().set("protection-time", 5);
        }
        if (!getConfig().contains("absolute-protection")) {
            getConfig().set("absolute-protection", true);
        }
        if (!getConfig().contains("prevent-pvp")) {
            getConfig().set("prevent-pvp", false);
        }
        saveConfig();

        getServer().getPluginManager().registerEvents(this, this);

        // A 20-tick delay and period makes the expiry check run about once a second.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new GodTimer(this), 20, 20);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        godMode.put(event.getPlayer().getName(), System.currentTimeMillis());
    }

    @EventHandler
    public void onPlayerDamaged(EntityDamageEvent event) {
        Entity entity = event.getEntity();

        if (entity instanceof Player) {
            Player player = (Player) entity;
            String playerName = player.getName();

            // When this setting is false, entity attacks are still blocked by the handler below,
            // which never checks it.
            if (getConfig().getBoolean("absolute-protection")) {
                if (godMode.containsKey(playerName)) {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Entity damaged = event.getEntity();

        if (damaged instanceof Player) {
            Player player = (Player) damaged;
            String playerName = player.getName();

            if (godMode.containsKey(playerName)) {
                event.setCancelled(true);
            }
        }

        // Attacking ends protection: the hit is cancelled and the entry is removed, so a second
        // attack goes through.
        if (damager instanceof Player) {
            Player player = (Player) damager;
            String playerName = player.getName();

            if (godMode.containsKey(playerName)) {
                event.setCancelled(true);
                godMode.remove(playerName);
            }
        }
    }

    // Drops players whose protection period has run out.
    private class GodTimer implements Runnable {

        private SpawnSafety plugin;
        private ArrayList<String> toRemove;

        public GodTimer(SpawnSafety plugin) {
            this.toRemove = new ArrayList<String>();
            this.plugin = plugin;
        }

        public void run() {
            // Names are collected first and removed afterwards, because removing from the map
            // during this loop would throw a ConcurrentModificationException.
            for (Map.Entry<String, Long> entry : plugin.godMode.entrySet()) {
                String name = entry.getKey();
                long time = entry.getValue();

                long current = System.currentTimeMillis();
                // Integer division truncates, so 4999 ms yields 4 and a limit of 5 keeps the
                // player protected until a later run.
                long protectionTime = (current - time) / 1000;
                if (protectionTime >= plugin.getConfig().getInt("protection-time")) {
                    toRemove.add(name);
                }
            }

            for (String name : toRemove) {
                plugin.godMode.remove(name);
            }
            // Clearing the list lets it be reused empty on the next run.
            toRemove.clear();
        }
    }
}
