// Stand-in for Refined Storage 2's grid data transfer: the stored resources sent with the opening grid menu, and
// the client repository made of them, and the changes sent to the clients that have the grid open.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.view.FluidGridResource;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import standin.host.Game;

final class GridResources {
    private GridResources() {
    }

    static void write(RegistryFriendlyByteBuf buf, List<ResourceAmount> resources) {
        buf.writeVarInt(resources.size());
        for (ResourceAmount entry : resources) {
            buf.writeLong(entry.amount());
            if (entry.resource() instanceof ItemResource item) {
                buf.writeBoolean(true);
                ItemStack.STREAM_CODEC.encode(buf, item.toItemStack(1));
            } else {
                buf.writeBoolean(false);
                FluidResource fluid = (FluidResource) entry.resource();
                buf.writeUtf(BuiltInRegistries.FLUID.getKey(fluid.fluid()).toString());
            }
        }
    }

    static List<ResourceAmount> read(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<ResourceAmount> resources = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            long amount = buf.readLong();
            Object resource = buf.readBoolean()
                ? new ItemResource(ItemStack.STREAM_CODEC.decode(buf))
                : new FluidResource(BuiltInRegistries.FLUID.get(ResourceLocation.parse(buf.readUtf())));
            resources.add(new ResourceAmount(resource, amount));
        }
        return resources;
    }

    static ResourceRepository<GridResource> repository(List<ResourceAmount> resources) {
        ResourceRepository<GridResource> repository =
            new ResourceRepositoryImpl<>(Comparator.comparing(GridResource::getName));
        for (ResourceAmount entry : resources) {
            repository.update(view(entry.resource()), entry.amount());
        }
        return repository;
    }

    private static GridResource view(Object resource) {
        return resource instanceof ItemResource item
            ? new ItemGridResource(item.toItemStack(1))
            : new FluidGridResource((FluidResource) resource);
    }

    /** Sends a change of the grid's storage to each client with its menu open; that client's repository takes it. */
    static void sendUpdate(AbstractGridBlockEntity grid, ResourceAmount change) {
        // In this stub, a change reaches each client through the server player's client field
        // rather than as a network packet, as Refined Storage 2 sends it.
        if (!(grid.getLevel() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            LocalPlayer client = player.client;
            if (client != null && player.containerMenu instanceof AbstractGridContainerMenu menu && menu.grid == grid) {
                RegistryFriendlyByteBuf sent = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
                write(sent, List.of(change));
                Game.asClient(client, () -> {
                    if (client.containerMenu instanceof AbstractGridContainerMenu open
                        && open.containerId == menu.containerId) {
                        ResourceAmount received = read(new RegistryFriendlyByteBuf(sent, client.registryAccess())).get(0);
                        open.getRepository().update(view(received.resource()), received.amount());
                    }
                });
            }
        }
    }
}
