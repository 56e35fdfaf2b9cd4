// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) {
        this.values = values;
    }

    public boolean getBoolean(String path, boolean def) {
        // The path is one literal top-level key here, whereas Bukkit splits dotted paths into
        // nested sections.
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
