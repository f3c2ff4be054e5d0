// Stand-in for Bukkit's YamlConfiguration: a missing or empty file loads as an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists() && new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> m) {
				config.root.putAll((Map<String, Object>) m);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
