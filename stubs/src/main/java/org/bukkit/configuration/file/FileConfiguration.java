// Stand-in for Bukkit's FileConfiguration: YAML through snakeyaml, dotted paths as nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();

	public Object get(String path) {
		Object o = root;
		for (String key : path.split("\\.")) {
			if (!(o instanceof Map)) return null;
			o = ((Map<?, ?>) o).get(key);
		}
		return o;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored as null here, so save writes it, whereas Bukkit removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) {
		// A numeric string gives 0 here, whereas Bukkit parses it.
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public List<String> getStringList(String path) {
		ArrayList<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> l) {
			for (Object o : l) list.add(String.valueOf(o));
		}
		return list;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
