// Stand-in for the Bukkit server API: flat top-level YAML keys, read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	/**
	 * This stub keeps only top-level keys, so a dotted path such as "a.b" is one literal key here,
	 * unlike Bukkit, which walks nested sections.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** What the file holds; empty when it is missing, empty or can't be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader in = Files.newBufferedReader(file.toPath())) {
				Map<String, Object> loaded = new Yaml().load(in);
				if (loaded != null) config.values.putAll(loaded);
			} catch (IOException | RuntimeException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) list.add(String.valueOf(item));
		}
		return list;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Missing parent folders are not made in this stub, unlike Bukkit's save, which creates
		// them first.
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		}
	}
}
