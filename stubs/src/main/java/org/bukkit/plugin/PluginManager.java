// Stand-in for the Bukkit server API: loads plugins from their plugin.yml and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final File pluginsFolder;
	private final Map<String, JavaPlugin> plugins = new HashMap<String, JavaPlugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public PluginManager(Server server, File pluginsFolder) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
	}

	/** Reads plugin.yml from a plugin jar or classes folder and makes its main class, with the data folder plugins/name. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		URL description = loader.findResource("plugin.yml");
		if (description == null) throw new IllegalArgumentException(file + " has no plugin.yml");
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		String name = String.valueOf(yml.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
		plugin.initialize(server, name, new File(pluginsFolder, name));
		plugins.put(name, plugin);
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		// Runs onEnable on each call; Bukkit skips an enabled plugin and then fires
		// PluginEnableEvent.
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		callEvent(new PluginDisableEvent(plugin));
		plugin.onDisable();
		server.getScheduler().cancelTasks(plugin);
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null) handlers.add(new Handler(listener, method, annotation, plugin));
		}
		// Kept in priority order, LOWEST first; the sort is stable, so equal priorities keep the order they came in.
		handlers.sort((a, b) -> a.annotation.priority().compareTo(b.annotation.priority()));
	}

	/** Calls each handler whose parameter the event is an instance of, LOWEST priority first. */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				// Rethrown to the caller; Bukkit logs a handler's exception and goes on to the
				// next handler.
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static class Handler {
		final Listener listener;
		final Method method;
		final EventHandler annotation;
		final JavaPlugin plugin;

		Handler(Listener listener, Method method, EventHandler annotation, JavaPlugin plugin) {
			this.listener = listener;
			this.method = method;
			this.annotation = annotation;
			this.plugin = plugin;
		}
	}
}
