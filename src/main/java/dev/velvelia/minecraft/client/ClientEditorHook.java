package dev.velvelia.minecraft.client;

import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.menu.CardEditorMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Registered on the mod bus and on the client side only.
 */
@EventBusSubscriber(modid = "velvelia", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientEditorHook {
    private ClientEditorHook() {}

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The cast relies on this menu type always producing a CardEditorMenu.
        event.register(
                MultiFilterMod.CARD_EDITOR_MENU.get(),
                (menu, inventory, title) -> new CardEditorScreen((CardEditorMenu) menu, inventory, title));
    }
}
