// Stand-in for NeoForge's PacketDistributor: an in-process network. Each payload is encoded through its
// registered STREAM_CODEC, decoded again and handed at once to the handler registered for its direction.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Flow;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;
import standin.host.Game;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the current client to its player on the integrated server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer sender = Game.currentClientPlayer();
        deliver(sender.server, Flow.TO_SERVER, payload);
        for (CustomPacketPayload more : payloads) {
            deliver(sender.server, Flow.TO_SERVER, more);
        }
    }

    /** From the server to the client of this player, made current while it handles the payload. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer receiver = player.client;
        if (receiver == null) {
            return; // no client connected for this player
        }
        Game.asClient(receiver, () -> {
            deliver(receiver, Flow.TO_CLIENT, payload);
            for (CustomPacketPayload more : payloads) {
                deliver(receiver, Flow.TO_CLIENT, more);
            }
        });
    }

    private static <T extends CustomPacketPayload> void deliver(Player receiver, Flow flow, CustomPacketPayload payload) {
        @SuppressWarnings("unchecked")
        Registration<T> registration = (Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.flow() != flow) {
            throw new IllegalStateException("No " + flow + " payload registered as " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
        @SuppressWarnings("unchecked")
        T sent = (T) payload;
        registration.codec().encode(buffer, sent);
        T received = registration.codec().decode(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes()
                + " bytes unread");
        }
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
