// Stand-in for a Bukkit server; its main is the README's example.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final File pluginsFolder;
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /**
     * Only onEnable runs here, while a Bukkit server calls onLoad first.
     */
    public JavaPlugin enable() throws Exception {
        Map<?, ?> description;
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new SimpleEntry<>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public void callEvent(Event event) {
        // An exception from a handler propagates as IllegalStateException, whereas Bukkit logs it
        // and calls the remaining handlers.
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public StandInPlayer join(String name, GameMode mode, String... permissions) {
        return new StandInPlayer(name, mode, permissions);
    }

    public class StandInPlayer implements Player {
        public final List<String> messages = new ArrayList<>();
        public final List<Material> items = new ArrayList<>();
        private final String name;
        private final List<String> permissions;
        private GameMode mode;

        StandInPlayer(String name, GameMode mode, String... permissions) {
            this.name = name;
            this.mode = mode;
            this.permissions = Arrays.asList(permissions);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            // Returns true only for nodes passed to join, whereas Bukkit also grants ops,
            // permission defaults and child nodes.
            return permissions.contains(node);
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public GameMode getGameMode() {
            return mode;
        }

        @Override
        public void setGameMode(GameMode newMode) {
            PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, newMode);
            callEvent(event);
            if (!event.isCancelled()) {
                mode = newMode;
            }
        }

        @Override
        public PlayerInventory getInventory() {
            // The returned inventory can only clear, which empties the public items list.
            return items::clear;
        }

        @Override
        public EntityType getType() {
            return EntityType.PLAYER;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        server.enable();
        StandInPlayer player = server.join("Steve", GameMode.SURVIVAL);
        player.items.add(Material.STONE);
        Block chest = () -> Material.CHEST;

        player.setGameMode(GameMode.CREATIVE);
        print("go creative", player, player.getGameMode() != GameMode.CREATIVE);
        print("move", player, server.fire(new PlayerMoveEvent(player)));
        player.setGameMode(GameMode.ADVENTURE);
        print("go adventure", player, player.getGameMode() != GameMode.ADVENTURE);
        print("break a block", player, server.fire(new BlockBreakEvent(player)));
        print("open a chest", player, server.fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, chest)));
    }

    private boolean fire(Event event) {
        callEvent(event);
        return event.isCancelled();
    }

    private static void print(String step, StandInPlayer player, boolean cancelled) {
        System.out.println(step + ": mode " + player.getGameMode() + ", items " + player.items + ", cancelled " + cancelled);
    }
}
