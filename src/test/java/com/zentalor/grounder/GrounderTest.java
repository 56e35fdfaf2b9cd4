/*
 * Loads the plugin into a StandInServer and checks what it cancels, reverts or clears for players
 * with each game mode and set of permissions. Each test starts with a fresh server that uses the
 * bundled config. The start method can write a config first to pick the other rules. The cancelled
 * method fires an event at that default server and reports whether a handler cancelled it.
 */
package com.zentalor.grounder;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.StandInServer.StandInPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrounderTest
{
    /**
     * JUnit gives each test a fresh empty folder, so a saved or written config never carries over
     * between tests.
     */
    @TempDir
    Path plugins;

    /**
     * This is the default-config server, and cancelled fires only at this one, never at servers
     * made by later start calls.
     */
    StandInServer server;

    @BeforeEach
    void startWithDefaultConfig() throws Exception
    {
        server = start(null);
    }

    StandInServer start(String config) throws Exception
    {
        if (config != null)
        {
            // Files.write does not create the Grounder folder; it exists because the before-each
            // start already saved the default there. Because this overwrite comes first,
            // saveDefaultConfig skips the copy.
            Files.write(plugins.resolve("Grounder/config.yml"), config.getBytes());
        }
        StandInServer started = new StandInServer(plugins.toFile());
        started.enable();
        return started;
    }

    boolean cancelled(Event event)
    {
        server.callEvent(event);
        return event.isCancelled();
    }

    StandInPlayer holdingStone(String... permissions)
    {
        StandInPlayer player = server.join("Steve", GameMode.CREATIVE, permissions);
        player.items.add(Material.STONE);
        return player;
    }

    GameMode afterGoingCreative(StandInServer on, String... permissions)
    {
        StandInPlayer player = on.join("Steve", GameMode.SURVIVAL, permissions);
        player.setGameMode(GameMode.CREATIVE);
        // Returns the mode after the request, which stays survival when a handler cancelled the
        // change event.
        return player.getGameMode();
    }

    @Test
    void startSavesTheDefaultConfigAndPicksTheRulesByIt() throws Exception
    {
        assertTrue(Files.isRegularFile(plugins.resolve("Grounder/config.yml")));
        // With heavy-weight-mode set to false, a player without permissions cannot switch to
        // creative, while a file without that key gives rules that let the same switch through.
        assertEquals(GameMode.SURVIVAL, afterGoingCreative(start("heavy-weight-mode: false")));
        assertEquals(GameMode.CREATIVE, afterGoingCreative(start("other: 1")));
    }

    @Test
    void lightModeDeniesCreativeWithoutPermit() throws Exception
    {
        StandInServer light = start("heavy-weight-mode: false");
        StandInPlayer player = light.join("Steve", GameMode.SURVIVAL);
        player.setGameMode(GameMode.CREATIVE);
        assertEquals(GameMode.SURVIVAL, player.getGameMode());
        // Exactly one message, the red denial, is expected, so any extra message would fail the
        // list comparison.
        assertEquals(asList(ChatColor.RED + "Your gamemode change has been denied."), player.messages);
        assertEquals(GameMode.CREATIVE, afterGoingCreative(light, "grounder.permit"));
    }

    @Test
    void goingIntoSurvivalClearsTheInventoryWithoutKeepInventory()
    {
        StandInPlayer player = holdingStone();
        player.setGameMode(GameMode.SURVIVAL);
        assertTrue(player.items.isEmpty());
        assertEquals(asList(ChatColor.YELLOW + "Your inventory has been cleared."), player.messages);

        // A player holding only grounder.permit.keepinventory, an exact node in StandInPlayer,
        // keeps the stone after the switch.
        StandInPlayer keeper = holdingStone("grounder.permit.keepinventory");
        keeper.setGameMode(GameMode.SURVIVAL);
        assertEquals(asList(Material.STONE), keeper.items);

        StandInPlayer denied = holdingStone();
        // A change event that is already cancelled when dispatched must leave the stone in place.
        PlayerGameModeChangeEvent change = new PlayerGameModeChangeEvent(denied, GameMode.SURVIVAL);
        change.setCancelled(true);
        server.callEvent(change);
        assertEquals(asList(Material.STONE), denied.items);
    }

    @Test
    void movingInCreativeWithoutPermitRevertsToSurvival()
    {
        StandInPlayer player = server.join("Steve", GameMode.CREATIVE);
        // A single move by a creative player without permissions is enough to put them back in
        // survival.
        server.callEvent(new PlayerMoveEvent(player));
        assertEquals(GameMode.SURVIVAL, player.getGameMode());

        StandInPlayer permitted = server.join("Steve", GameMode.CREATIVE, "grounder.permit");
        server.callEvent(new PlayerMoveEvent(permitted));
        assertEquals(GameMode.CREATIVE, permitted.getGameMode());
    }

    @Test
    void droppingInCreativeNeedsDropPermit()
    {
        // The drop is cancelled in creative with no permissions and allowed in survival; both
        // Steves are separate player objects.
        assertTrue(cancelled(new PlayerDropItemEvent(server.join("Steve", GameMode.CREATIVE))));
        assertFalse(cancelled(new PlayerDropItemEvent(server.join("Steve", GameMode.SURVIVAL))));
    }

    @Test
    void buildingOutsideSurvivalNeedsBuildPermit()
    {
        StandInPlayer adventurer = server.join("Steve", GameMode.ADVENTURE);
        assertTrue(cancelled(new BlockBreakEvent(adventurer)));
        assertTrue(cancelled(new BlockPlaceEvent(adventurer)));

        StandInPlayer survivor = server.join("Steve", GameMode.SURVIVAL);
        assertFalse(cancelled(new BlockBreakEvent(survivor)));
        assertFalse(cancelled(new BlockPlaceEvent(survivor)));
    }

    @Test
    void openingContainersOutsideSurvivalNeedsDepositPermit()
    {
        // grounder.permit keeps this player in creative but does not let them open containers: a
        // chest minecart is refused, while clicking another player is not.
        StandInPlayer player = server.join("Steve", GameMode.CREATIVE, "grounder.permit");
        // StorageMinecart has only getType as an abstract method, so a lambda can build a chest
        // minecart.
        StorageMinecart cart = () -> EntityType.MINECART_CHEST;
        assertTrue(cancelled(new PlayerInteractEntityEvent(player, cart)));
        assertFalse(cancelled(new PlayerInteractEntityEvent(player, player)));

        for (Material container : asList(Material.CHEST, Material.BREWING_STAND, Material.DISPENSER, Material.FURNACE))
        {
            // Each of the four container blocks is refused, whether a handler cancels the event or
            // denies block use, because isCancelled checks both.
            assertTrue(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, () -> container)));
        }
        assertFalse(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, () -> Material.STONE)));
        // An air click carries a null block, and any handler exception would surface through
        // callEvent and fail the test.
        assertFalse(cancelled(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null)));
    }
}
