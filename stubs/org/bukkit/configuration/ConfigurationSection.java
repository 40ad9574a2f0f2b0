// Stand-in for the Bukkit server API: a section of a YAML configuration.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The keys and values of one YAML mapping, read by typed getters that fall back to a default.
 */
public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /** The keys of this section; the stand-in lists its own keys only, whatever {@code deep} says. */
    public Set<String> getKeys(boolean deep) {
        return values.keySet().stream().map(String::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map<?, ?> section ? new ConfigurationSection(section) : null;
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) { return get(path, Boolean.class, def); }
    public int getInt(String path, int def)             { return get(path, Number.class, def).intValue(); }
    public long getLong(String path, long def)          { return get(path, Number.class, def).longValue(); }
    public double getDouble(String path, double def)    { return get(path, Number.class, def).doubleValue(); }

    private <T> T get(String path, Class<T> type, T def) {
        Object value = values.get(path);
        return type.isInstance(value) ? type.cast(value) : def;
    }
}
