/*
 * Sets up and persists a Bukkit plugin's machines: on enable it builds the shared manager objects
 * and empty machine lists, registers three event listeners handed this plugin, makes sure the data
 * folders exist, registers six custom crafting recipes, then loads saved quarries, filters, block
 * breakers and redstone timers from YAML files under the plugin's data folder. On disable it
 * writes the same state back. The public lists are the shared state other classes reach through
 * the plugin object. Block positions are stored as "world,x,y,z" strings, with timers adding a
 * fifth field for block data.
 */
package com.dalvodex.minecraftbase.bukkit;

import com.dalvodex.minecraftbase.bukkit.blocks.Pipes;
import com.dalvodex.minecraftbase.bukkit.blocks.Quarry;
import com.dalvodex.minecraftbase.bukkit.blocks.RedstoneTimer;
import com.dalvodex.minecraftbase.bukkit.listeners.BlockListener;
import com.dalvodex.minecraftbase.bukkit.listeners.PlayerInteractListener;
import com.dalvodex.minecraftbase.bukkit.listeners.RedstonePowerListener;
import com.dalvodex.minecraftbase.bukkit.managers.MachineManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class EzPipes extends JavaPlugin {
	public MachineManager machineManager;
	public Pipes pipesUtility;
	/**
	 * Each quarry's position in this list becomes its saved id at shutdown, so reordering the list
	 * changes which file each quarry is written to.
	 */
	public List<Quarry> 			quarryMachines;
	public List<RedstoneTimer> 		redstoneTimers;
	/**
	 * loadFilters swaps in a new list rather than filling this one, so other code should read the
	 * field each time instead of keeping its own reference to the list.
	 */
	public List<Location>			filterMachines;
	public List<Location>			blockBreakers;
	/**
	 * The lists are created before the loaders run because loadRedstoneTimers appends to the
	 * existing timer list and uses its size for ids, and the quarry loader also appends rather
	 * than replacing.
	 */
	public void onEnable() {
		machineManager 	= new MachineManager(this);
		pipesUtility 	= new Pipes(this);
		quarryMachines 	= new ArrayList<Quarry>();
		redstoneTimers 	= new ArrayList<RedstoneTimer>();
		filterMachines 	= new ArrayList<Location>();
		blockBreakers	= new ArrayList<Location>();
		//Features
		getServer().getPluginManager().registerEvents(new RedstonePowerListener(this), this);
		getServer().getPluginManager().registerEvents(new BlockListener(this), this);
		getServer().getPluginManager().registerEvents(new PlayerInteractListener(this), this);

		// mkdir creates only the last directory of a path, so the data folder is made before the
		// two subfolders inside it.
		File folder = 	new File(getDataFolder().getAbsolutePath() + File.separator);
		File machinesFolder = 	new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator);
		File quarriesFolder = 	new File(getDataFolder().getAbsolutePath() + File.separator + "quarries" + File.separator);
		folder.mkdir();
		machinesFolder.mkdir();
		quarriesFolder.mkdir();
		try {
			if (!folder.exists()) folder.createNewFile();
			if (!machinesFolder.exists()) machinesFolder.createNewFile();
			if (!quarriesFolder.exists()) quarriesFolder.createNewFile();
		} catch (Exception e) {
			//We don't care.
		}
		// Loading runs after recipe registration and depends on the worlds already being loaded:
		// any saved entry whose world is not found is dropped, and because every save rewrites its
		// file from the in-memory lists, that entry is not written back at shutdown.
		createFiles();
		addRecipes();
		loadQuarries();
		loadFilters();
		loadBlockBreakers();
		loadRedstoneTimers();
	}
	/**
	 * Creates only the timers file, leaving the filter and block breaker files to be created by
	 * their first save.
	 */
	private void createFiles() {
		File timersFile = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "redstone-timers.yml");
		try {
			if (!timersFile.exists()) {
				timersFile.createNewFile();
			}
		} catch (Exception e) {
			//We don't care.
		}
	}
	public void onDisable() {
		int count = 0;
		// Ids are renumbered 0, 1, 2… in list order before each save, so a quarry's id after a
		// restart can differ from the one it had while running. loadQuarries reads the id back
		// from the file name. The old files go first, so none is left to load a quarry twice.
		File[] oldFiles = new File(getDataFolder().getAbsolutePath() + File.separator + "quarries" + File.separator).listFiles();
		if (oldFiles != null) for (File file : oldFiles) file.delete();
		for (Quarry q : this.quarryMachines) {
			q.id = count;
			q.saveQuarry();
			count++;
			System.out.println("Saving quarry");
		}
		saveFilters();
		saveBlockBreakers();
		saveRedstoneTimers();
	}
	/**
	 * Three of the results share the DISPENSER type, so only the dark-red display name and gray
	 * lore set here tell a crafted quarry, filter and block breaker apart.
	 */
	private void addRecipes() {
		//Screwdriver
		ItemStack item = new ItemStack(Material.STICK, 1);
		// Bukkit hands back a separate meta object, so the name and lore take effect only once
		// setItemMeta stores it back on the item.
		ItemMeta itemMeta = item.getItemMeta();
		 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Screwdriver");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "Rotate machines!"));
		item.setItemMeta(itemMeta);
		ShapelessRecipe recipe = new ShapelessRecipe(item);
		recipe.addIngredient(Material.STICK);
		recipe.addIngredient(Material.IRON_INGOT);
		getServer().addRecipe(recipe);
		
		//Quarry
		item = new ItemStack(Material.DISPENSER, 1);
		itemMeta = item.getItemMeta();
		 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Quarry");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "A mining quarry. Does all the boring work on mining for you!"));
		item.setItemMeta(itemMeta);
		ShapedRecipe recipe2 = new ShapedRecipe(item);
		// Each string is one row of the 3x3 grid, and every letter is bound to a material by the
		// setIngredient calls that follow.
		recipe2.shape(
				"IDI",
				"IPI",
				"IDI");
		recipe2.setIngredient('I', Material.IRON_BLOCK);
		recipe2.setIngredient('D', Material.DIAMOND);
		recipe2.setIngredient('P', Material.IRON_PICKAXE);
		getServer().addRecipe(recipe2);
		
		//Filter machine
		item = new ItemStack(Material.DISPENSER, 1);
		itemMeta = item.getItemMeta();
				 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Filter");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "Filter certain items through pipes!"));
		item.setItemMeta(itemMeta);
		ShapedRecipe recipe3 = new ShapedRecipe(item);
		recipe3.shape(
				"CCC",
				"GPG",
				"CEC");
		recipe3.setIngredient('C', Material.COBBLESTONE);
		recipe3.setIngredient('G', Material.GOLD_INGOT);
		recipe3.setIngredient('P', Material.PISTON_BASE);
		recipe3.setIngredient('E', Material.ENDER_PEARL);
		getServer().addRecipe(recipe3);
		
		//Block breaker
		item = new ItemStack(Material.DISPENSER, 1);
		itemMeta = item.getItemMeta();
		 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Block Breaker");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "Machine to break blocks!"));
		item.setItemMeta(itemMeta);
		ShapedRecipe blockBreakerShape = new ShapedRecipe(item);
		blockBreakerShape.shape(
				"CIC",
				"CPC",
				"CRC");
		blockBreakerShape.setIngredient('C', Material.COBBLESTONE);
		blockBreakerShape.setIngredient('I', Material.IRON_PICKAXE);
		blockBreakerShape.setIngredient('P', Material.PISTON_BASE);
		blockBreakerShape.setIngredient('R', Material.REDSTONE);
		getServer().addRecipe(blockBreakerShape);
		
		//Mining Laser
		item = new ItemStack(Material.REDSTONE_TORCH_ON, 1);
		itemMeta = item.getItemMeta();
		 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Mining Laser");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "Explosive Mode!"));
		item.setItemMeta(itemMeta);
		ShapedRecipe recipe4 = new ShapedRecipe(item);
		// The leading space in the last row marks an empty slot, so the bottom-left cell must stay
		// empty for the recipe to match.
		recipe4.shape(
				"RDD",
				"IIB",
				" II");
		recipe4.setIngredient('R', Material.REDSTONE);
		recipe4.setIngredient('D', Material.DIAMOND);
		recipe4.setIngredient('I', Material.IRON_INGOT);
		recipe4.setIngredient('B', Material.BOOK);
		getServer().addRecipe(recipe4);
		
		//Redstone timer
		item = new ItemStack(Material.DIODE, 1);
		itemMeta = item.getItemMeta();
		 
		itemMeta.setDisplayName(ChatColor.DARK_RED + "Redstone Timer");
		itemMeta.setLore(Arrays.asList(ChatColor.GRAY + "Rotates 90 degrees and powers whats in front!"));
		item.setItemMeta(itemMeta);
		ShapedRecipe recipe5 = new ShapedRecipe(item);
		recipe5.shape(
				"SRS",
				"RDR",
				"SRS");
		recipe5.setIngredient('R', Material.REDSTONE);
		recipe5.setIngredient('S', Material.STONE_PLATE);
		recipe5.setIngredient('D', Material.DIODE);
		getServer().addRecipe(recipe5);
	}
	/**
	 * Rebuilds one quarry per regular file in the quarries folder, taking its id from the file
	 * name and its bounds and main block from the YAML keys.
	 */
	public void loadQuarries() {
		File folder = new File(getDataFolder().getAbsolutePath() + File.separator + "quarries" + File.separator);
		File[] listOfFiles = folder.listFiles(); 

		if (listOfFiles == null) return;
		for (File file : listOfFiles) {
			if (file.isFile()) {
				String name = file.getName();
				String baseName = name.substring(0, name.lastIndexOf("."));
				// The id is the part after the first dash in the name without its extension; for a
				// file ending "-3.yml" the id is 3. A name without a dot or dash, or a non-numeric
				// id, throws and aborts the remaining loads in onEnable.
				int id = Integer.parseInt(baseName.split("-")[1]);
				YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
				// The bounds are set before the world check, so a quarry in an unloaded world is
				// built but never reaches the list and is therefore not saved again.
				Quarry quarry = new Quarry(this, id);
				int minX, minY, minZ, maxX, maxY, maxZ;
				minX = config.getInt("minX");
				minY = config.getInt("minY");
				minZ = config.getInt("minZ");
				maxX = config.getInt("maxX");
				maxY = config.getInt("maxY");
				maxZ = config.getInt("maxZ");
				String mainString = config.getString("mainblock");
				
				quarry.setMinX(minX);
				quarry.setMinY(minY);
				quarry.setMinZ(minZ);
				quarry.setMaxX(maxX);
				quarry.setMaxY(maxY);
				quarry.setMaxZ(maxZ);
				// The mainblock value uses the form "world,x,y,z", for example "world,10,64,-5".
				// The world name is looked up on the server; a quarry whose world is not loaded at
				// this point is skipped.
				String[] split = mainString.split(",");
				World world = getServer().getWorld(split[0]);
				if (world == null) continue;
				int x = Integer.parseInt(split[1]);
				int y = Integer.parseInt(split[2]);
				int z = Integer.parseInt(split[3]);
				quarry.setMainBlock(world.getBlockAt(x, y, z));
				quarry.startArm();
				quarryMachines.add(quarry);
			}
		}
	}
	
	/**
	 * Missing keys give an empty list, so a first run leaves filterMachines empty.
	 */
	private void loadFilters() {
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "filters.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = config.getStringList("filters");
		List<Location> locations = new ArrayList<Location>();
		for (String stringLoc : stringLocations) {
			String[] splitLoc = stringLoc.split(",");
			World world = getServer().getWorld(splitLoc[0]);
			if (world == null) continue;
			int x = Integer.parseInt(splitLoc[1]);
			int y = Integer.parseInt(splitLoc[2]);
			int z = Integer.parseInt(splitLoc[3]);
			locations.add(new Location(world, x, y, z));
		}
		// Replaces the list created in onEnable; entries skipped for an unloaded world are gone
		// from it.
		this.filterMachines = locations;
	}

	/**
	 * The null check covers a shutdown before onEnable has built the list, so an empty file is not
	 * written in that case.
	 */
	private void saveFilters() {
		if (filterMachines == null) {
			return;
		}
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "filters.yml");
		// Loading the existing file first keeps any other keys in it while only "filters" is
		// replaced.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = new ArrayList<String>();
		for (Location location : filterMachines) {
			String stringLoc = "";
			// Writes whole block coordinates in the same "world,x,y,z" order the loader splits,
			// for example "world,10,64,-5".
			stringLoc += location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
			stringLocations.add(stringLoc);
		}
		config.set("filters", stringLocations);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same format and behaviour as loadFilters, read from the "blockBreakers" key of its own file.
	 */
	private void loadBlockBreakers() {
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "block-breakers.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = config.getStringList("blockBreakers");
		List<Location> locations = new ArrayList<Location>();
		for (String stringLoc : stringLocations) {
			String[] splitLoc = stringLoc.split(",");
			World world = getServer().getWorld(splitLoc[0]);
			if (world == null) continue;
			int x = Integer.parseInt(splitLoc[1]);
			int y = Integer.parseInt(splitLoc[2]);
			int z = Integer.parseInt(splitLoc[3]);
			locations.add(new Location(world, x, y, z));
		}
		this.blockBreakers = locations;
	}
	/**
	 * Mirrors saveFilters for the block breaker list and key.
	 */
	private void saveBlockBreakers() {
		if (blockBreakers == null) {
			return;
		}
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "block-breakers.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = new ArrayList<String>();
		for (Location location : blockBreakers) {
			String stringLoc = "";
			stringLoc += location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
			stringLocations.add(stringLoc);
		}
		config.set("blockBreakers", stringLocations);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each entry has a fifth field that must parse as a byte, or the load throws.
	 */
	private void loadRedstoneTimers() {
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "redstone-timers.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = config.getStringList("timers");
		for (String stringLoc : stringLocations) {
			String[] splitLoc = stringLoc.split(",");
			World world = getServer().getWorld(splitLoc[0]);
			if (world == null) continue;
			int x = Integer.parseInt(splitLoc[1]);
			int y = Integer.parseInt(splitLoc[2]);
			int z = Integer.parseInt(splitLoc[3]);
			byte data = Byte.parseByte(splitLoc[4]);
			// The id is the list size before adding, so timers get ids 0, 1, 2 in file order;
			// entries skipped for an unloaded world leave no gap in the numbering.
			RedstoneTimer timer = new RedstoneTimer(this, world.getBlockAt(x, y, z), this.redstoneTimers.size());
			this.redstoneTimers.add(timer);
		}
	}
	/**
	 * Unlike quarries, timers keep no file per id; the whole list is written to one key in list
	 * order.
	 */
	private void saveRedstoneTimers() {
		if (this.redstoneTimers == null) {
			return;
		}
		File file = new File(getDataFolder().getAbsolutePath() + File.separator + "machines" + File.separator + "redstone-timers.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		List<String> stringLocations = new ArrayList<String>();
		for (RedstoneTimer timer : this.redstoneTimers) {
			Location location = timer.mainBlock.getLocation();
			String stringLoc = "";
			// Appends the block's current data value as a fifth field, for example
			// "world,10,64,-5,3", matching the byte field the loader parses.
			stringLoc += location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ() + "," + timer.mainBlock.getData();
			stringLocations.add(stringLoc);
		}
		config.set("timers", stringLocations);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
