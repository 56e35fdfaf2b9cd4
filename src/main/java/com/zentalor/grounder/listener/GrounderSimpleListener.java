/*
 * Stops players without the grounder.permit node from switching into creative mode. It does this
 * by cancelling the game mode change event, telling the player and logging the attempt. Changes to
 * any other mode pass untouched.
 */
package com.zentalor.grounder.listener;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class GrounderSimpleListener implements Listener {

    static final Logger log = Logger.getLogger("Minecraft.Grounder");

    /**
     * This prevents players from going into creative mode unless they have the permission
     * node, grounder.permit.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        GameMode gameMode = event.getNewGameMode();

        if (gameMode.equals(GameMode.CREATIVE)) {
            if (!player.hasPermission("grounder.permit")) {
                // No isCancelled check comes first, so an event already cancelled earlier still
                // gets the message and log line.
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Your gamemode change has been denied.");
                log.info(playerName + " has been removed from CREATIVE mode.");
            }
        }
    }
}
