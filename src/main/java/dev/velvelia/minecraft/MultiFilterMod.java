/*
 * Mod entry point that creates the deferred registers for the filter card item, its string data
 * component, the copy recipe serializer and the editor menu type. The constructor attaches them to
 * the mod event bus. It also adds listeners that register the three network payloads and put the
 * card into Refined Storage's creative tab. Other classes reach the registered objects through the
 * static suppliers, which resolve only after registration has run.
 */
package dev.velvelia.minecraft;

import com.mojang.serialization.Codec;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;

import dev.velvelia.minecraft.menu.CardEditorMenu;
import dev.velvelia.minecraft.network.InstalledCardDataPayload;
import dev.velvelia.minecraft.network.SaveCardPayload;
import dev.velvelia.minecraft.network.SwapInstalledCardPayload;
import dev.velvelia.minecraft.recipe.CopyCardRecipe;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(MultiFilterMod.ID)
public final class MultiFilterMod {
    public static final String ID = "velvelia";
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister.DataComponents COMPONENTS =
        DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
        DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, ID);
    /**
     * Built through IMenuTypeExtension, so the client constructs the menu from the extra buffer
     * that FilterCardItem writes.
     */
    public static final Supplier<MenuType<CardEditorMenu>>
        CARD_EDITOR_MENU = MENUS.register("card_editor",
            () -> IMenuTypeExtension.create(CardEditorMenu::new));
    /**
     * The card configuration is stored as one string, both saved with the stack and synced to
     * clients as UTF-8.
     */
    public static final Supplier<DataComponentType<String>> CARD_DATA = COMPONENTS.registerComponentType(
        "filter_card_config",
        b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));
    /**
     * Stacks to 1, so each card stack carries exactly one configuration.
     */
    public static final DeferredItem<FilterCardItem> FILTER_CARD = ITEMS.registerItem("filter_card",
        FilterCardItem::new, new Item.Properties().stacksTo(1));

    /**
     * COPY_RECIPE is declared below this constructor, but static fields are initialized when the
     * class loads, so its registration is already queued when RECIPES is registered here.
     */
    public MultiFilterMod(IEventBus modBus) {
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
        RECIPES.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(this::onPayloadRegistration);
        modBus.addListener(MultiFilterMod::onCreativeTab);
    }

    public static final Supplier<RecipeSerializer<?>> COPY_RECIPE =
        RECIPES.register("copy_filter_card",
            () -> new SimpleCraftingRecipeSerializer<>(
                CopyCardRecipe::new));

    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Adds the card only to the creative tab whose id Refined Storage reports as its own.
        if (event.getTabKey().location().equals(RefinedStorageApi.INSTANCE.getCreativeModeTabId())) {
            event.accept(FILTER_CARD.get());
        }
    }

    private void onPayloadRegistration(RegisterPayloadHandlersEvent event) {
        // The registrar version string "2" is the payload protocol version that both sides must
        // agree on.
        var registrar = event.registrar("2");
        // Save and swap travel client to server; installed-card data travels server to client.
        registrar.playToServer(SaveCardPayload.TYPE, SaveCardPayload.STREAM_CODEC, SaveCardPayload::handle);
        registrar.playToServer(SwapInstalledCardPayload.TYPE, SwapInstalledCardPayload.STREAM_CODEC, SwapInstalledCardPayload::handle);
        registrar.playToClient(InstalledCardDataPayload.TYPE, InstalledCardDataPayload.STREAM_CODEC, InstalledCardDataPayload::handle);
    }
}
