/*
 * Checks the SpawnSafety plugin on a simulated server. Each test may write config.yml before the
 * server starts, enables the plugin, then respawns Alice and fires damage events to see which ones
 * are cancelled. Protection starts with a respawn, is lost when the protected player hits someone,
 * and ends with time, which the tests drive with scheduler ticks and a real one-second sleep.
 */
package com.dalvodex.minecraftbase.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpawnSafetyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private Player alice;

	/** Starts a server whose SpawnSafety/config.yml holds the given text (none when null), with Alice in it. */
	private void start(String config) throws Exception {
		File dataFolder = new File(folder.getRoot(), "plugins/SpawnSafety");
		if (config != null) {
			dataFolder.mkdirs();
			// The file is written before the server is built, so the plugin reads it when it is
			// enabled.
			Files.write(new File(dataFolder, "config.yml").toPath(), config.getBytes("UTF-8"));
		}
		server = new Server(new File(folder.getRoot(), "plugins"));
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("target/classes")));
		alice = new Player("Alice", new Location(server.getWorld("world"), 0, 64, 0));
	}

	/**
	 * Runs every listener, then reports the cancel flag.
	 */
	private boolean cancelled(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	private void respawn(Player player) {
		server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) server.getScheduler().tick();
	}

	@Test
	public void enablingWritesTheDefaultConfig() throws Exception {
		start(null);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/SpawnSafety/config.yml"));
		// With no file present, the defaults are written: 5, true, and a prevent-pvp key set to
		// false.
		assertEquals(5, config.getInt("protection-time"));
		assertTrue(config.getBoolean("absolute-protection"));
		assertTrue(config.contains("prevent-pvp"));
		assertFalse(config.getBoolean("prevent-pvp"));
	}

	@Test
	public void enablingKeepsAValueAlreadyInTheConfig() throws Exception {
		start("protection-time: 9\n");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/SpawnSafety/config.yml"));
		// A file holding only protection-time keeps its 9 and gains absolute-protection from the
		// defaults.
		assertEquals(9, config.getInt("protection-time"));
		assertTrue(config.getBoolean("absolute-protection"));
	}

	@Test
	public void aRespawnedPlayerTakesNoDamageAndOthersDo() throws Exception {
		start(null);
		Player bob = new Player("Bob", new Location(server.getWorld("world"), 2, 64, 0));
		respawn(alice);
		assertTrue(cancelled(new EntityDamageEvent(alice)));
		// Bob never respawned, so his damage goes through.
		assertFalse(cancelled(new EntityDamageEvent(bob)));
	}

	@Test
	public void withoutAbsoluteProtectionOnlyHitsFromEntitiesAreCancelled() throws Exception {
		start("absolute-protection: false\n");
		respawn(alice);
		assertFalse(cancelled(new EntityDamageEvent(alice)));
		// With absolute protection off, the hit from a nearby mob is cancelled while plain damage
		// is not.
		assertTrue(cancelled(new EntityDamageByEntityEvent(new LivingEntity(new Location(server.getWorld("world"), 1, 64, 0)), alice)));
	}

	@Test
	public void aProtectedPlayerWhoHitsSomeoneLosesProtection() throws Exception {
		start(null);
		Player bob = new Player("Bob", new Location(server.getWorld("world"), 2, 64, 0));
		respawn(alice);
		// Alice's own hit on Bob is cancelled and ends her protection, so her next damage goes
		// through.
		assertTrue(cancelled(new EntityDamageByEntityEvent(alice, bob)));
		assertFalse(cancelled(new EntityDamageEvent(alice)));
	}

	@Test
	public void protectionEndsOnTheTimersRunAfterProtectionTime() throws Exception {
		start("protection-time: 1\n");
		respawn(alice);
		tick(20);
		// After 20 ticks less than a second of real time has passed, so Alice is still protected.
		assertTrue(cancelled(new EntityDamageEvent(alice)));
		Thread.sleep(1000);
		tick(19);
		// After the sleep she stays protected for 19 more ticks and loses it on the 20th, the
		// timer's next run once protection-time has passed.
		assertTrue(cancelled(new EntityDamageEvent(alice)));
		tick(1);
		assertFalse(cancelled(new EntityDamageEvent(alice)));
	}
}
