/*
 * Enables the plugin by writing the default config if none exists, reading it into a
 * GrounderConfiguration, and registering one of two listeners picked by its heavy-weight flag.
 */
package com.zentalor.grounder;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import com.zentalor.grounder.listener.GrounderComplexListener;
import com.zentalor.grounder.listener.GrounderSimpleListener;

public class Grounder extends JavaPlugin
{
    @Override
    public void onEnable()
    {
        // This must run before getConfig, so that a first start reads the bundled defaults.
        saveDefaultConfig();
        GrounderConfiguration configuration = new GrounderConfiguration(getConfig(), getDataFolder());

        Listener listener = configuration.globalSettings.heavyWeightMode
                ? new GrounderComplexListener()
                : new GrounderSimpleListener();
        getServer().getPluginManager().registerEvents(listener, this);
    }
}
