package com.zentalor.grounder.listener;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Every rule here lets a player through when they hold the matching permission node, and only adds
 * restrictions. No handler ever un-cancels an event.
 */
public class GrounderComplexListener implements Listener {

    static final Logger log = Logger.getLogger("Minecraft.Grounder");

    /**
     * If the gamemode for a player is changed to survival and they don't have the permission node,
     * grounder.permit.keepinventory, their inventory is cleared.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        GameMode gameMode = event.getNewGameMode();

        // HIGHEST runs after lower priorities, so a change cancelled by another listener never
        // costs the player their inventory.
        if(event.isCancelled()) {
            return;
        }

        // Any mode going into survival clears the inventory, even survival to survival. Changes
        // into creative or other modes keep it.
        if (gameMode.equals(GameMode.SURVIVAL)) {
            if (!player.hasPermission("grounder.permit.keepinventory")) {
                player.getInventory().clear();
                player.sendMessage(ChatColor.YELLOW + "Your inventory has been cleared.");
                log.info(playerName + " has had their inventory cleared.");
            }
        }
    }

    /**
     * If the gamemode of a player is set to creative and they do not have the permission node
     * required to set creative mode, they are set to survival.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();

        if(event.isCancelled()) {
            return;
        }

        // This runs on every move, so creative mode reached by any route without grounder.permit
        // is reverted at the player's next movement.
        if (player.getGameMode().equals(GameMode.CREATIVE)) {
            if (!player.hasPermission("grounder.permit")) {
                player.setGameMode(GameMode.SURVIVAL);
                player.sendMessage(ChatColor.RED + "You do not have permission for creative mode here.");
                log.info(playerName + " has been removed from creative mode.");
            }
        }
    }

    /**
     * Players cannot drop items while in creative mode if they do not have
     * the permission node, grounder.permit.drop.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();

        if(event.isCancelled()) {
            return;
        }

        if (player.getGameMode().equals(GameMode.CREATIVE)) {
            if (!player.hasPermission("grounder.permit.drop")) {
                // Cancelling the drop keeps the item with the player instead of spawning it in the
                // world.
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You do not have permission to drop items while in "
                        + player.getGameMode().toString().toLowerCase() + " mode.");
                log.info(playerName + " has been stopped from dropping items while in "
                        + player.getGameMode().toString().toLowerCase() + " mode.");
            }
        }
    }

    /**
     * This removes the ability to break a block while in any gamemode other than survival,
     * if the player does not have the permission node, grounder.permit.build.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    private void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();

        if(event.isCancelled()) {
            return;
        }

        // Survival is never restricted, whatever permissions the player has. Every other mode,
        // including adventure and spectator, needs grounder.permit.build.
        if (player.getGameMode().equals(GameMode.SURVIVAL)) return;

        if (!player.hasPermission("grounder.permit.build")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You do not have permission to build in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
            log.info(playerName + " has been stopped from building while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
        }
    }

    /**
     * This removes the ability to place a block while in any gamemode other than survival,
     * if the player does not have the permission node, grounder.permit.build.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    private void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();

        if(event.isCancelled()) {
            return;

        }
        // Same rule as block breaking: survival always passes and every other mode needs
        // grounder.permit.build.
        if (player.getGameMode().equals(GameMode.SURVIVAL)) return;

        if (!player.hasPermission("grounder.permit.build")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You do not have permission to build in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
            log.info(playerName + " has been stopped from building while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
        }
    }

    /**
     * This prevents players from opening a storage minecart while in a gamemode that isn't
     * survival if the player does not have the permission node, grounder.permit.deposit.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    private void onPlayerEntityInteract(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        Entity entity = event.getRightClicked();

        if(event.isCancelled()) {
            return;
        }

        // Only storage minecarts are guarded. Right-clicks on any other entity pass through
        // untouched.
        if (!(entity instanceof StorageMinecart)) return;

        if (player.getGameMode().equals(GameMode.SURVIVAL)) return;

        if (!player.hasPermission("grounder.permit.deposit")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You do not have permission to open "
                    + entity.getType().toString().toLowerCase() + " while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
            log.info(playerName + " has been stopped from opening a "
                    + entity.getType().toString().toLowerCase() + " while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
        }
    }

    /**
     * This prevents players from opening chests, brewing stands, dispensers, and furnaces
     * in a gamemode that isn't survival if the player does not have the permission node,
     * grounder.permit.deposit.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    private void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        final Block block = event.getClickedBlock();

        // getClickedBlock is null for clicks on air, so this check must stay before any use of
        // block.
        if(!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            return;
        }

        if(event.isCancelled()) {
            return;
        }

        if (player.getGameMode().equals(GameMode.SURVIVAL)) return;

        // Only the container types listed in isBlockedBlock are guarded. Other blocks stay
        // usable in any mode.
        if (!this.isBlockedBlock(block)) {
            return;
        }

        if (!player.hasPermission("grounder.permit.deposit")) {
            // Denies only the block interaction, so the container does not open. Use of the held
            // item is left to its own result.
            event.setUseInteractedBlock(Event.Result.DENY);
            player.sendMessage(ChatColor.RED + "You do not have permission to open "
                    + block.getType().toString().toLowerCase() + " while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
            log.info(playerName + " has been stopped from opening a "
                    + block.getType().toString().toLowerCase() + " while in "
                    + player.getGameMode().toString().toLowerCase() + " mode.");
        }
    }

    /**
     * True for chest, brewing stand, dispenser and furnace. Any other material is not guarded.
     */
    private boolean isBlockedBlock(Block block) {
        if (block.getType() == Material.CHEST) {
            return true;
        }
        if (block.getType() == Material.BREWING_STAND) {
            return true;
        }
        if (block.getType() == Material.DISPENSER) {
            return true;
        }
        if (block.getType() == Material.FURNACE) {
            return true;
        }
        return false;
    }
}
