// Stand-in for Refined Storage 2's NeoForge client initializer: registers the grid screen for the grid menu type.
package com.refinedmods.refinedstorage.neoforge;

import com.refinedmods.refinedstorage.common.grid.GridContent;
import com.refinedmods.refinedstorage.common.grid.screen.GridScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "refinedstorage", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientModInitializer {
    private ClientModInitializer() {
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(GridContent.GRID_MENU, GridScreen::new);
    }
}
