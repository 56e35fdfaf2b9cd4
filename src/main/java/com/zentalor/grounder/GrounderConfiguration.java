/*
 * Loads plugin settings once, at construction, into final public fields. The data folder is kept
 * as given and GlobalSettings is built from the same configuration.
 */
package com.zentalor.grounder;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public class GrounderConfiguration
{
    public final File dataFolder;

    public final GlobalSettings globalSettings;

    public GrounderConfiguration(FileConfiguration cfg, File dataFolder)
    {
        this.dataFolder = dataFolder;

        this.globalSettings = new GlobalSettings(cfg);
    }

    public class GlobalSettings
    {
        public final boolean heavyWeightMode;

        private GlobalSettings(FileConfiguration cfg)
        {
            // When the heavy-weight-mode key is absent, the mode defaults to on.
            this.heavyWeightMode = cfg.getBoolean("heavy-weight-mode", true);
        }
    }
}
