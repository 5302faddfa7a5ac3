// Stand-in for Refined Storage 2's RefinedStorageApi: the entry point; here only the creative tab id the mod asks for.
package com.refinedmods.refinedstorage.common.api;

import net.minecraft.resources.ResourceLocation;

public interface RefinedStorageApi {
    RefinedStorageApi INSTANCE = () -> ResourceLocation.fromNamespaceAndPath("refinedstorage", "general");

    ResourceLocation getCreativeModeTabId();
}
