// Stand-in for Refined Storage 2's AbstractGridBlockEntity: the grid block's entity, the Grid its server menu holds;
// the network's storage is stood in for by a small list of items and fluids kept on the entity; each insert reaches the
// clients that have it open.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractGridBlockEntity extends AbstractBaseNetworkNodeContainerBlockEntity
    implements Grid, MenuProvider {
    private final List<ResourceAmount> resources = new ArrayList<>();

    protected AbstractGridBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The stored resources, each with its amount (items are ItemResource, fluids FluidResource). */
    public List<ResourceAmount> getResources() {
        return List.copyOf(resources);
    }

    @Override
    public long insert(Object resource, long amount) {
        if (amount <= 0) {
            return 0;
        }
        int i = 0;
        while (i < resources.size() && !resources.get(i).resource().equals(resource)) {
            i++;
        }
        if (i < resources.size()) {
            resources.set(i, new ResourceAmount(resource, resources.get(i).amount() + amount));
        } else {
            resources.add(new ResourceAmount(resource, amount));
        }
        setChanged();
        GridResources.sendUpdate(this, new ResourceAmount(resource, amount));
        return amount;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.refinedstorage.grid");
    }

    /** The extra data a client's grid menu is built from: the stored resources. */
    public void writeScreenOpeningData(RegistryFriendlyByteBuf buf) {
        GridResources.write(buf, resources);
    }
}
