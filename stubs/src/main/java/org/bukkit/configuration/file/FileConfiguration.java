/* Stand-in for a part of the Bukkit API, so that the plugin builds and runs without a Minecraft server: only the members the plugin calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A flat YAML file of top-level keys, with a second map of defaults behind it for the keys it lacks.
 */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public void load(File file) throws IOException {
		try (InputStream stream = Files.newInputStream(file.toPath())) {
			read(stream, values);
		}
	}

	public void loadDefaults(InputStream stream) {
		read(stream, defaults);
	}

	private static void read(InputStream stream, Map<String, Object> into) {
		Map<String, Object> map = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		if (map != null) {
			into.putAll(map);
		}
	}

	public void save(File file) throws IOException {
		Map<String, Object> map = new LinkedHashMap<>();
		if (options.copyDefaults()) {
			map.putAll(defaults);
		}
		map.putAll(values);
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(dumperOptions).dump(map, writer);
		}
	}

	/**
	 * Paths are flat keys in this stub, so a dotted path names one top-level key, unlike Bukkit,
	 * which reads and writes nested sections. A key set to null also stays in the map and hides
	 * its default here, where Bukkit removes the key.
	 */
	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public FileConfigurationOptions options() {
		return options;
	}
}
