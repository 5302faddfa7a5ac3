// Stand-in for Refined Storage 2's content registrations: the grid block, its block entity type and menu type.
package com.refinedmods.refinedstorage.common.grid;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

public final class GridContent {
    public static final GridBlock GRID_BLOCK = Registry.register(BuiltInRegistries.BLOCK, id("grid"),
        new GridBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<GridBlockEntity> GRID_BLOCK_ENTITY = Registry.register(
        BuiltInRegistries.BLOCK_ENTITY_TYPE, id("grid"),
        BlockEntityType.Builder.of(GridBlockEntity::new, GRID_BLOCK).build(null));
    public static final MenuType<GridContainerMenu> GRID_MENU = Registry.register(BuiltInRegistries.MENU, id("grid"),
        IMenuTypeExtension.create(GridContainerMenu::new));

    private GridContent() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("refinedstorage", path);
    }
}
