// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    CHEST, BREWING_STAND, DISPENSER, FURNACE, STONE
}
