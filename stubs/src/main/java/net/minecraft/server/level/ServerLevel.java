// Stand-in for Minecraft 1.21.1's ServerLevel: the server's level, with NeoForge's restoringBlockSnapshots flag.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public boolean restoringBlockSnapshots;

    public ServerLevel(MinecraftServer server, RegistryAccess registryAccess) {
        super(false, registryAccess);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * This stub returns a copy taken at the call; Minecraft returns a live view of the level's
     * entities.
     */
    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }
}
