/*
 * Drives the EzPipes plugin on a simulated server. Each test builds blocks in the single world,
 * fires Bukkit events by hand or advances the scheduler one tick at a time, then checks blocks,
 * inventories, dropped items and the plugin's machine collections. Machines come only from
 * BlockPlaceEvents that carry items taken from the plugin's own recipes, so a bare dispenser or
 * repeater set in the world stays ordinary. The plugin must be loaded and enabled before any event
 * is called. Restart tests call start() again on the same temporary folder, so the files written
 * on disable are read back.
 */
package com.dalvodex.minecraftbase.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EzPipesTest {
	/**
	 * JUnit gives each test its own empty root. start() always builds the plugins folder under it,
	 * so a second start() inside one test sees the first run's saved files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private World world;
	private EzPipes plugin;

	/** A fresh server on the same plugins folder, with the plugin loaded from its plugin.yml and enabled. */
	@Before
	public void start() throws Exception {
		server = new Server(new File(folder.getRoot(), "plugins"));
		world = server.getWorld("world");
		// Cast to the concrete class so tests can inspect fields such as quarryMachines,
		// filterMachines, blockBreakers and redstoneTimers.
		plugin = (EzPipes) server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
	}

	private void tick(int ticks) {
		// One scheduler tick is one game tick; the quarry and timer tests count their runs in
		// steps of 15 of these.
		for (int i = 0; i < ticks; i++) server.getScheduler().tick();
	}

	/**
	 * Handing back the same event lets a test assert isCancelled on it in one expression, after
	 * every listener has run.
	 */
	private <T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	/** The result of the plugin's recipe for the item of that name. */
	private ItemStack item(String name) {
		for (Recipe recipe : server.getRecipes()) {
			// Display names carry the DARK_RED prefix, which this stub prints as two characters,
			// so item("Quarry") matches only the recipe whose name is that prefix followed by
			// "Quarry".
			if (recipe.getResult().getItemMeta().getDisplayName().equals(ChatColor.DARK_RED + name)) return recipe.getResult();
		}
		throw new AssertionError("no recipe makes " + name);
	}

	private Block set(int x, int y, int z, Material type, int data) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(type);
		// Data is truncated to a byte; for dispensers it is the facing, where 4 is west and 5 is
		// east in these tests.
		block.setData((byte) data);
		return block;
	}

	/** A player places the item in hand as that block. */
	private BlockPlaceEvent place(int x, int y, int z, Material type, int data, ItemStack itemInHand) {
		// The block gets its type and data before the event, so listeners see the placed machine
		// already in the world.
		return call(new BlockPlaceEvent(set(x, y, z, type, data), itemInHand));
	}

	private Inventory inventory(Block block) {
		// Only chests and dispensers are valid here: getState gives a plain BlockState for any
		// other type, and the Dispenser cast then fails.
		return block.getType() == Material.CHEST ? ((Chest) block.getState()).getInventory() : ((Dispenser) block.getState()).getInventory();
	}

	private int count(Block block, Material type) {
		int count = 0;
		// Empty slots are null and skipped, and amounts are summed over every matching slot, so
		// two stacks of 5 count as 10.
		for (ItemStack item : inventory(block).getContents()) {
			if (item != null && item.getType() == type) count += item.getAmount();
		}
		return count;
	}

	/** Power rises beside the machine: the redstone event, then power, then the physics update on it. */
	private void power(Block machine, Block source) {
		// The event reports the rise from 0 to 15 while the source is still air.
		call(new BlockRedstoneEvent(source, 0, 15));
		// A stub redstone block gives power on every face, so the machine counts as powered only
		// while this block is in place.
		source.setType(Material.REDSTONE_BLOCK);
		call(new BlockPhysicsEvent(machine));
		// Turning the source back to air leaves the machine unpowered, so the next power() call is
		// a new rise.
		source.setType(Material.AIR);
	}

	private <T extends Entity> List<T> entities(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Entity entity : world.getEntities()) {
			if (type.isInstance(entity)) found.add(type.cast(entity));
		}
		return found;
	}

	/** The stack dropped at that location, or null. */
	private ItemStack droppedAt(int x, int y, int z) {
		for (Item item : entities(Item.class)) {
			// Location equality compares world, exact coordinates, yaw and pitch, so only a drop
			// placed exactly on the block corner with no facing matches; the first such item wins.
			if (item.getLocation().equals(new Location(world, x, y, z))) return item.getItemStack();
		}
		return null;
	}

	/** A quarry at 0,64,0 whose dispenser faces west, so it works the box x 2..10, z -4..4; glass at 0,64,1 leads to a chest at 0,64,2. */
	private Block quarry(int coal) {
		Block quarry = place(0, 64, 0, Material.DISPENSER, 4, item("Quarry")).getBlock();
		set(0, 64, 1, Material.GLASS, 0);
		set(0, 64, 2, Material.CHEST, 0);
		// Coal is the fuel; quarry(0) gives an unfuelled quarry.
		if (coal > 0) inventory(quarry).addItem(new ItemStack(Material.COAL, coal));
		// One tick lets the plugin's scheduled work run once; the first quarry test relies on this
		// to find the frame already built.
		tick(1);
		return quarry;
	}

	/** A filter at 0,64,0 facing east, the chest behind it at -1,64,0 holding 10 cobblestone then 5 dirt, and glass leading to a chest at 2,64,1. */
	private Block filter() {
		Block filter = place(0, 64, 0, Material.DISPENSER, 5, item("Filter")).getBlock();
		// The surroundings come from pipes(), so the restart test can rebuild them around a
		// reloaded filter without placing a new Filter item.
		pipes();
		return filter;
	}

	private void pipes() {
		// Both stacks go in one addItem call, cobblestone first, so the 10 cobblestone are the
		// first stack a powered filter moves and the dirt stays behind.
		inventory(set(-1, 64, 0, Material.CHEST, 0)).addItem(new ItemStack(Material.COBBLESTONE, 10), new ItemStack(Material.DIRT, 5));
		set(1, 64, 0, Material.GLASS, 0);
		set(2, 64, 0, Material.GLASS, 0);
		set(2, 64, 1, Material.CHEST, 0);
	}

	@Test
	public void enablingRegistersARecipeForEachOfTheSixItems() {
		HashSet<String> names = new HashSet<String>();
		// substring(2) strips the two-character colour prefix, so a DARK_RED "Quarry" becomes
		// "Quarry".
		for (Recipe recipe : server.getRecipes()) names.add(recipe.getResult().getItemMeta().getDisplayName().substring(2));
		assertEquals(new HashSet<String>(Arrays.asList("Screwdriver", "Quarry", "Filter", "Block Breaker", "Mining Laser", "Redstone Timer")), names);
		// The set would hide two recipes for one item, so the count is checked as well.
		assertEquals(6, server.getRecipes().size());
	}

	@Test
	public void aQuarryMinesTheHighestBlockIntoTheChestThroughGlass() {
		set(5, 60, 0, Material.STONE, 0);
		set(6, 63, 1, Material.COAL_ORE, 0);
		set(5, 59, 0, Material.LAPIS_ORE, 0);
		LivingEntity cow = new LivingEntity(new Location(world, 7, 63, 1));
		Block quarry = quarry(1);
		// These are frame corners one block outside the worked box, x 1..11 and z -5..5, from y 64
		// up to 69; the block behind the quarry at x -1 stays air.
		assertEquals(Material.PISTON_BASE, world.getBlockAt(1, 64, -5).getType());
		assertEquals(6, world.getBlockAt(11, 69, 5).getData());
		assertEquals(Material.AIR, world.getBlockAt(-1, 64, -5).getType());
		// Counting the setup tick, 14 more ticks leave the ore in place and the 15th mines it.
		tick(14);
		assertEquals(Material.COAL_ORE, world.getBlockAt(6, 63, 1).getType());
		tick(1);
		Block chest = world.getBlockAt(0, 64, 2);
		assertEquals(Material.AIR, world.getBlockAt(6, 63, 1).getType());
		assertEquals(1, count(chest, Material.COAL));
		assertEquals(Material.STONE, world.getBlockAt(5, 60, 0).getType());
		// The arm reaches down to the block just above the mined one, here y 64 over the ore at y
		// 63; a later test finds it at y 61 over stone at y 60.
		assertEquals(Material.NETHER_FENCE, world.getBlockAt(6, 64, 1).getType());
		// Expects the cow beside the mined ore to end at 18 health.
		assertEquals(18, cow.getHealth(), 0);
		tick(15);
		assertEquals(Material.AIR, world.getBlockAt(5, 60, 0).getType());
		assertEquals(1, count(chest, Material.COBBLESTONE));
		// One coal lasts twenty blocks, so it is still there after two.
		assertTrue(inventory(quarry).contains(Material.COAL));
		tick(15);
		// Slots 0 and 1 already hold the coal and the cobblestone, so the lapis drop lands in slot
		// 2 as 4 ink sacks of damage value 4.
		ItemStack lapis = inventory(chest).getContents()[2];
		assertEquals(Material.INK_SACK, lapis.getType());
		assertEquals(4, lapis.getAmount());
		assertEquals(4, lapis.getDurability());
	}

	@Test
	public void aQuarryBurnsOneCoalPerTwentyBlocksAndMinesNothingWithoutFuel() {
		// Sets 21 stone blocks, y 40 to 60, which is one more than a single coal pays for.
		for (int y = 40; y <= 60; y++) set(5, y, 0, Material.STONE, 0);
		Block quarry = quarry(1);
		// The setup tick plus 19 runs of 15 ticks mines 19 blocks with the coal still unburnt; the
		// 20th run burns it.
		tick(15 * 19);
		assertTrue(inventory(quarry).contains(Material.COAL));
		tick(15);
		assertFalse(inventory(quarry).contains(Material.COAL));
		assertEquals(20, count(world.getBlockAt(0, 64, 2), Material.COBBLESTONE));
		// Two more runs without fuel leave the 21st block, at y 40, in place.
		tick(30);
		assertEquals(Material.STONE, world.getBlockAt(5, 40, 0).getType());
	}

	@Test
	public void aQuarryDropsAboveItselfWhenNoChestHasRoom() {
		set(5, 60, 0, Material.STONE, 0);
		quarry(1);
		// 27 full stacks of dirt fill the chest, so the cobblestone has nowhere to go.
		for (int i = 0; i < 27; i++) inventory(world.getBlockAt(0, 64, 2)).addItem(new ItemStack(Material.DIRT, 64));
		tick(15);
		assertEquals(0, count(world.getBlockAt(0, 64, 2), Material.COBBLESTONE));
		assertEquals(Material.COBBLESTONE, droppedAt(0, 65, 0).getType());
	}

	@Test
	public void aBrokenQuarryDropsItsItemAndStopsOnItsNextRun() {
		set(5, 60, 0, Material.STONE, 0);
		Block quarry = quarry(1);
		// The break is cancelled, yet the block becomes air and the named item drops in its place.
		assertTrue(call(new BlockBreakEvent(quarry)).isCancelled());
		assertEquals(Material.AIR, quarry.getType());
		assertEquals(ChatColor.DARK_RED + "Quarry", droppedAt(0, 64, 0).getItemMeta().getDisplayName());
		// The quarry leaves quarryMachines only on its next 15-tick run, not at the moment of the
		// break.
		tick(15);
		assertTrue(plugin.quarryMachines.isEmpty());
		// A plain dispenser with coal at the same spot is not a quarry again, so the stone stays.
		inventory(set(0, 64, 0, Material.DISPENSER, 4)).addItem(new ItemStack(Material.COAL, 1));
		tick(15);
		assertEquals(Material.STONE, world.getBlockAt(5, 60, 0).getType());
	}

	@Test
	public void aQuarryKeepsNearbyChunksLoadedNeverDispensesAndClearsItsArmOnDisable() {
		set(5, 60, 0, Material.STONE, 0);
		Block quarry = quarry(1);
		// The quarry's chunk is 0,0. Chunk 2,-2, two chunks off on each axis, must stay loaded,
		// while chunk 3,0, three chunks east, may unload.
		assertTrue(call(new ChunkUnloadEvent(new Chunk(world, 2, -2))).isCancelled());
		assertFalse(call(new ChunkUnloadEvent(new Chunk(world, 3, 0))).isCancelled());
		// The dispense is cancelled, so the quarry's fuel is never shot out.
		assertTrue(call(new BlockDispenseEvent(quarry)).isCancelled());
		tick(15);
		assertEquals(Material.NETHER_FENCE, world.getBlockAt(5, 61, 0).getType());
		// Disabling is expected to remove what the quarry built, both the arm down to 5,61,0 and
		// the block at 5,69,4.
		server.getPluginManager().disablePlugin(plugin);
		assertEquals(Material.AIR, world.getBlockAt(5, 61, 0).getType());
		assertEquals(Material.AIR, world.getBlockAt(5, 69, 4).getType());
	}

	@Test
	public void aPoweredFilterMovesTheFirstStackThroughThePipe() {
		Block filter = filter();
		// Cancelled, so the filter's own inventory is not dispensed.
		assertTrue(call(new BlockDispenseEvent(filter)).isCancelled());
		// Power comes from the north side at 0,64,-1, clear of the chest behind and the glass in
		// front.
		power(filter, world.getBlockAt(0, 64, -1));
		// All 10 cobblestone travel east through both glass blocks into the chest at 2,64,1.
		assertEquals(10, count(world.getBlockAt(2, 64, 1), Material.COBBLESTONE));
		assertEquals(0, count(world.getBlockAt(-1, 64, 0), Material.COBBLESTONE));
		assertEquals(5, count(world.getBlockAt(-1, 64, 0), Material.DIRT));
	}

	@Test
	public void aFilterHoldsBackTheTypesInItsOwnInventory() {
		Block filter = filter();
		// A single cobblestone in the filter marks that type, and none of the 10 in the source
		// chest moves.
		inventory(filter).addItem(new ItemStack(Material.COBBLESTONE, 1));
		power(filter, world.getBlockAt(0, 64, -1));
		assertEquals(0, count(world.getBlockAt(2, 64, 1), Material.COBBLESTONE));
		assertEquals(10, count(world.getBlockAt(-1, 64, 0), Material.COBBLESTONE));
	}

	@Test
	public void aFilterAlreadyPoweredWaitsForTheNextRisingEdge() {
		Block filter = filter();
		set(0, 64, -1, Material.REDSTONE_BLOCK, 0);
		call(new BlockRedstoneEvent(world.getBlockAt(0, 65, 0), 0, 15));
		call(new BlockPhysicsEvent(filter));
		assertEquals(0, count(world.getBlockAt(2, 64, 1), Material.COBBLESTONE));
	}

	@Test
	public void aPoweredBlockBreakerSendsTheBlockInFrontOutOfItsBack() {
		// Data 5 faces the breaker east, toward the stone; its back at x -1 leads through glass to
		// the chest at x -2.
		Block breaker = place(0, 64, 0, Material.DISPENSER, 5, item("Block Breaker")).getBlock();
		set(1, 64, 0, Material.STONE, 0);
		set(-1, 64, 0, Material.GLASS, 0);
		Block chest = set(-2, 64, 0, Material.CHEST, 0);
		power(breaker, world.getBlockAt(0, 64, 1));
		assertEquals(Material.AIR, world.getBlockAt(1, 64, 0).getType());
		// The block arrives as stone, whereas the quarry turns stone into cobblestone.
		assertEquals(1, count(chest, Material.STONE));
	}

	@Test
	public void aBlockBreakerWithNoChestDropsTheBlockAboveItself() {
		Block breaker = place(0, 64, 0, Material.DISPENSER, 5, item("Block Breaker")).getBlock();
		set(1, 64, 0, Material.SUGAR_CANE_BLOCK, 0);
		power(breaker, world.getBlockAt(0, 64, 1));
		assertEquals(Material.AIR, world.getBlockAt(1, 64, 0).getType());
		// With no chest behind it, the sugar cane block leaves as the sugar cane item one block
		// above the breaker.
		assertEquals(Material.SUGAR_CANE, droppedAt(0, 65, 0).getType());
	}

	@Test
	public void breakingAFilterOrABlockBreakerDropsItsItem() {
		Block filter = place(0, 64, 0, Material.DISPENSER, 5, item("Filter")).getBlock();
		Block breaker = place(0, 64, 3, Material.DISPENSER, 5, item("Block Breaker")).getBlock();
		call(new BlockBreakEvent(filter));
		call(new BlockBreakEvent(breaker));
		assertEquals(ChatColor.DARK_RED + "Filter", droppedAt(0, 64, 0).getItemMeta().getDisplayName());
		assertEquals(ChatColor.DARK_RED + "Block Breaker", droppedAt(0, 64, 3).getItemMeta().getDisplayName());
		assertTrue(plugin.filterMachines.isEmpty());
		assertTrue(plugin.blockBreakers.isEmpty());
	}

	@Test
	public void theScrewdriverTurnsFiltersAndBlockBreakersButAStickDoesNot() {
		Block filter = place(0, 64, 0, Material.DISPENSER, 5, item("Filter")).getBlock();
		Block breaker = place(0, 64, 3, Material.DISPENSER, 5, item("Block Breaker")).getBlock();
		Player player = new Player("Steve", new Location(world, 0, 64, 6));
		player.setItemInHand(new ItemStack(Material.STICK, 1));
		call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, filter, BlockFace.SOUTH));
		assertEquals(5, filter.getData());
		player.setItemInHand(item("Screwdriver"));
		// With the screwdriver in hand the interaction is cancelled.
		assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, filter, BlockFace.SOUTH)).isCancelled());
		// The clicked face sets the new facing: SOUTH gives the filter data 3 and WEST gives the
		// breaker data 4.
		call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, breaker, BlockFace.WEST));
		assertEquals(3, filter.getData());
		assertEquals(4, breaker.getData());
	}

	@Test
	public void aRedstoneTimerTurnsEveryFifteenTicksAndRunsTheFilterItFaces() {
		Block timer = place(0, 64, 0, Material.DIODE_BLOCK_OFF, 0, item("Redstone Timer")).getBlock();
		tick(1);
		assertEquals(Material.DIODE_BLOCK_ON, timer.getType());
		assertEquals(0, timer.getData());
		tick(15);
		// The low two bits of the data pick the output face from the stub's NORTH, EAST, SOUTH,
		// WEST table, so data 1 powers east, into the filter placed next at 1,64,0.
		assertEquals(1, timer.getData());
		Block filter = place(1, 64, 0, Material.DISPENSER, 3, item("Filter")).getBlock();
		inventory(set(1, 64, -1, Material.CHEST, 0)).addItem(new ItemStack(Material.COBBLESTONE, 10));
		set(1, 64, 1, Material.GLASS, 0);
		Block chest = set(1, 64, 2, Material.CHEST, 0);
		assertTrue(call(new BlockPhysicsEvent(timer)).isCancelled());
		// The filter faces south (data 3), from the chest at 1,64,-1 through glass to the chest at
		// 1,64,2, and the timer's east output powers it.
		call(new BlockPhysicsEvent(filter));
		assertEquals(10, count(chest, Material.COBBLESTONE));
		tick(30);
		assertEquals(3, timer.getData());
		tick(15);
		// The data steps 0, 1, 2, 3, once every 15 ticks, then wraps back to 0.
		assertEquals(0, timer.getData());
		call(new BlockBreakEvent(timer));
		assertEquals(ChatColor.DARK_RED + "Redstone Timer", droppedAt(0, 64, 0).getItemMeta().getDisplayName());
		set(0, 64, 0, Material.DIODE_BLOCK_OFF, 2);
		tick(15);
		assertEquals(Material.DIODE_BLOCK_OFF, timer.getType());
		Block repeater = set(5, 64, 5, Material.DIODE_BLOCK_OFF, 0);
		// A repeater never placed as a timer breaks normally and gets no dropped item from the
		// plugin.
		assertFalse(call(new BlockBreakEvent(repeater)).isCancelled());
		assertNull(droppedAt(5, 64, 5));
	}

	@Test
	public void theMiningLaserFiresAFireballWhoseExplosionThrowsBlocksAsDebris() {
		// Builds a 3x3x3 stone cube, x and z -1..1 and y 62..64, under the player.
		for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) for (int y = 62; y <= 64; y++) set(x, y, z, Material.STONE, 0);
		Player player = new Player("Steve", new Location(world, 0, 65, 0));
		player.setItemInHand(item("Mining Laser"));
		// Placing the laser as a redstone torch is cancelled.
		assertTrue(call(new BlockPlaceEvent(set(3, 64, 3, Material.REDSTONE_TORCH_ON, 0), player.getItemInHand())).isCancelled());
		call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null, null));
		SmallFireball fireball = entities(SmallFireball.class).get(0);
		assertEquals("Explode", fireball.getMetadata("Mining").get(0).asString());
		call(new ProjectileHitEvent(fireball));
		assertEquals(Material.AIR, world.getBlockAt(0, 63, 0).getType());
		// The explosion turns blocks into falling blocks of their own material as debris.
		assertFalse(entities(FallingBlock.class).isEmpty());
		assertEquals(Material.STONE, entities(FallingBlock.class).get(0).getMaterial());
		// The stub's createExplosion never lists bedrock, so this second shot must leave the
		// bedrock at y 8.
		Block bedrock = set(20, 8, 20, Material.BEDROCK, 0);
		Player low = new Player("Alex", new Location(world, 20, 10, 20));
		low.setItemInHand(item("Mining Laser"));
		call(new PlayerInteractEvent(low, Action.RIGHT_CLICK_AIR, null, null));
		// Index 1 is the second fireball; the first is still in the world's entity list.
		call(new ProjectileHitEvent(entities(SmallFireball.class).get(1)));
		assertEquals(Material.BEDROCK, bedrock.getType());
	}

	@Test
	public void machinesAreSavedOnDisableAndWorkAgainAfterARestart() throws Exception {
		place(0, 64, 0, Material.DISPENSER, 5, item("Filter"));
		place(0, 64, 5, Material.DISPENSER, 5, item("Block Breaker"));
		place(0, 64, 10, Material.DIODE_BLOCK_OFF, 0, item("Redstone Timer"));
		place(20, 64, 0, Material.DISPENSER, 4, item("Quarry"));
		tick(1);
		// Disabling writes the saves, one file per quarry, beginning with quarry-0.yml.
		server.getPluginManager().disablePlugin(plugin);
		File quarryFile = new File(plugin.getDataFolder(), "quarries/quarry-0.yml");
		assertTrue(quarryFile.isFile());
		// start() builds a new Server and World, so every block is gone; the filter and quarry
		// blocks are set again by hand, and only the saved machine lists make them machines.
		start();
		assertTrue(plugin.blockBreakers.contains(new Location(world, 0, 64, 5)));
		assertEquals(new Location(world, 0, 64, 10), plugin.redstoneTimers.get(0).mainBlock.getLocation());
		Block filter = set(0, 64, 0, Material.DISPENSER, 5);
		pipes();
		power(filter, world.getBlockAt(0, 64, -1));
		assertEquals(10, count(world.getBlockAt(2, 64, 1), Material.COBBLESTONE));
		Block quarry = set(20, 64, 0, Material.DISPENSER, 4);
		inventory(quarry).addItem(new ItemStack(Material.COAL, 1));
		set(25, 60, 0, Material.STONE, 0);
		// One coal and one 15-tick run mine the stone at x 25, inside the box the quarry at x 20
		// works.
		tick(15);
		assertEquals(Material.AIR, world.getBlockAt(25, 60, 0).getType());
		call(new BlockBreakEvent(quarry));
		tick(15);
		// The quarry's file is removed on its next run after the break.
		assertFalse(quarryFile.exists());
		call(new BlockBreakEvent(filter));
		call(new BlockBreakEvent(set(0, 64, 5, Material.DISPENSER, 5)));
		call(new BlockBreakEvent(set(0, 64, 10, Material.DIODE_BLOCK_ON, 0)));
		// After every machine is broken, the next save and load bring none back.
		server.getPluginManager().disablePlugin(plugin);
		start();
		assertTrue(plugin.filterMachines.isEmpty());
		assertTrue(plugin.blockBreakers.isEmpty());
		assertTrue(plugin.redstoneTimers.isEmpty());
	}

	@Test
	public void machinesOfAWorldThatIsNotLoadedLeaveTheOthersWorking() throws Exception {
		place(0, 64, 5, Material.DISPENSER, 5, item("Block Breaker"));
		server.getPluginManager().disablePlugin(plugin);
		File machines = new File(plugin.getDataFolder(), "machines");
		// Each save entry names the world first, then the block coordinates, and timer entries
		// carry one more field; these entries point at nether, a world this server does not have.
		Files.write(new File(machines, "filters.yml").toPath(), "filters: ['nether,0,64,0']\n".getBytes("UTF-8"));
		Files.write(new File(machines, "redstone-timers.yml").toPath(), "timers: ['nether,0,64,10,0']\n".getBytes("UTF-8"));
		Files.write(new File(plugin.getDataFolder(), "quarries/quarry-0.yml").toPath(), "mainblock: nether,20,64,0\n".getBytes("UTF-8"));
		// Loading these entries and saving again must still keep the block breaker in the loaded
		// world after a second restart.
		start();
		server.getPluginManager().disablePlugin(plugin);
		start();
		assertTrue(plugin.blockBreakers.contains(new Location(world, 0, 64, 5)));
	}

	@Test
	public void aQuarryIsLoadedOnceAfterAnotherOneIsBrokenAndTheServerRestarts() throws Exception {
		place(20, 64, 0, Material.DISPENSER, 4, item("Quarry"));
		place(40, 64, 0, Material.DISPENSER, 4, item("Quarry"));
		tick(1);
		server.getPluginManager().disablePlugin(plugin);
		start();
		set(40, 64, 0, Material.DISPENSER, 4);
		tick(15);
		server.getPluginManager().disablePlugin(plugin);
		start();
		// After another restart the remaining save is loaded exactly once.
		assertEquals(1, plugin.quarryMachines.size());
	}
}
