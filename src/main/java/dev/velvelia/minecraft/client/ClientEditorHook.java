/*
 * On the client only, binds CardEditorScreen to the card editor menu type through the mod event
 * bus. The game then opens that screen whenever a menu of this type is shown.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.minecraft.MultiFilterMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "velvelia", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientEditorHook {
    private ClientEditorHook() {}

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
                MultiFilterMod.CARD_EDITOR_MENU.get(),
                CardEditorScreen::new);
    }
}
