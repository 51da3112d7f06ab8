// Stand-in for the Bukkit server API: a server with one world named "world", and the start that runs plugins in it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();

	public Server(File pluginsFolder) {
		pluginsFolder.mkdirs();
		pluginManager = new PluginManager(this, pluginsFolder);
		// Only "world" exists, so any other name gives null, as Bukkit does for a world not
		// loaded.
		worlds.put("world", new World(this, "world"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	public List<Recipe> getRecipes() {
		return recipes;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	/** Loads and enables each plugin jar named on the command line, then disables them all, as a server stopping would. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
		for (String jar : args) {
			JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(jar));
			server.getPluginManager().enablePlugin(plugin);
			plugins.add(plugin);
			System.out.println("Enabled " + plugin.getName() + " from " + jar);
		}
		for (JavaPlugin plugin : plugins) {
			server.getPluginManager().disablePlugin(plugin);
			System.out.println("Disabled " + plugin.getName());
		}
		System.out.println("Server stopped");
	}
}
