// Stand-in for Refined Storage 2's grid data transfer: the stored resources sent with the opening grid menu, and
// the client repository made of them.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.view.FluidGridResource;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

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
            GridResource view = entry.resource() instanceof ItemResource item
                ? new ItemGridResource(item.toItemStack(1))
                : new FluidGridResource((FluidResource) entry.resource());
            repository.update(view, entry.amount());
        }
        return repository;
    }
}
