// Stand-in for Minecraft 1.21.1's (integrated) MinecraftServer: one overworld, the player list, the world folder
// and the server tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final RegistryAccess.Frozen registryAccess = new RegistryAccess.Frozen() {
    };
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager(registryAccess);
    private final ServerLevel overworld;

    /** Host: a server for the world in the given folder. */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.overworld = new ServerLevel(this, registryAccess);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    /** One server tick: each player ticks (menu sync, closing a menu that is no longer valid). */
    public void tick() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.tick();
        }
    }
}
