// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

/**
 * Declares a small subset of Bukkit's Player members.
 */
public interface Player extends Entity {
    String getName();

    boolean hasPermission(String name);

    void sendMessage(String message);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();
}
