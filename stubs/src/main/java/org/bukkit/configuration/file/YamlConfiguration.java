// Stand-in for the Bukkit API: loads a configuration from YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(InputStream in) throws IOException {
		super(in == null ? null : new Yaml().load(in));
	}

	/**
	 * A missing or empty file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		try(InputStream in = file.exists() ? new FileInputStream(file) : null) {
			return new YamlConfiguration(in);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads and closes the stream.
	 */
	public static YamlConfiguration load(InputStream stream) {
		try(InputStream in = stream) {
			return new YamlConfiguration(in);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
