// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends Event {
    private final Action action;
    private final Block clicked;
    private Result useClickedBlock = Result.DEFAULT;

    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        super(player);
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clicked;
    }

    public void setUseInteractedBlock(Result use) {
        useClickedBlock = use;
    }

    @Override
    public boolean isCancelled() {
        // Bukkit checks only the block result's DENY here, and its setCancelled writes that
        // result.
        return useClickedBlock == Result.DENY || super.isCancelled();
    }
}
