// Stand-in for the Bukkit server API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * The whole of a YAML file, read with SnakeYAML; a missing or empty file reads as no keys.
 */
public final class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    public static FileConfiguration load(Path file) {
        if (!Files.exists(file)) return new FileConfiguration(Map.of());
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<?, ?> values = new Yaml().load(reader);
            return new FileConfiguration(values != null ? values : Map.of());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
