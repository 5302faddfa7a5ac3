// Stand-in for NeoForge's IPayloadContext: the receiving side's player and its work queue for one payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player who sent it (to server), or the client's own player (to client). */
    Player player();

    /** The stand-in network delivers on the receiving side's thread, so the work runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
