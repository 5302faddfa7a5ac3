/*
 * Starts a game and checks that loading the mod leaves its instance, registry entries, network
 * payloads and creative tab placement in place. It then checks that opening a grid block exposes
 * the woven menu accessor and completes the card sync.
 */
package dev.velvelia.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.client.ClientCardState;
import dev.velvelia.minecraft.mixin.GridMenuAccessor;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Game;
import standin.host.GridHost;

class ModLoadingTest {
    @TempDir
    Path dir;

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MultiFilterMod.ID, path);
    }

    @Test
    void loaderConstructsTheModAndItsRegistrationsLand() {
        Game.start(dir);
        assertInstanceOf(MultiFilterMod.class, ModList.get().getModContainerById(MultiFilterMod.ID).orElseThrow().getInstance());
        // assertSame proves each registry id resolves to the very object the mod's holders return,
        // not merely an equal one.
        assertSame(MultiFilterMod.FILTER_CARD.get(), BuiltInRegistries.ITEM.get(id("filter_card")));
        assertSame(MultiFilterMod.CARD_DATA.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("filter_card_config")));
        assertSame(MultiFilterMod.COPY_RECIPE.get(), BuiltInRegistries.RECIPE_SERIALIZER.get(id("copy_filter_card")));
        assertSame(MultiFilterMod.CARD_EDITOR_MENU.get(), BuiltInRegistries.MENU.get(id("card_editor")));
        // Only payloads in the mod's namespace are kept, keyed by id. The map equality below
        // therefore also fails on an extra or missing payload or a wrong direction.
        Map<ResourceLocation, PayloadRegistrar.Flow> payloads = PayloadRegistrar.REGISTERED.values().stream()
            .filter(p -> p.type().id().getNamespace().equals(MultiFilterMod.ID))
            .collect(Collectors.toMap(p -> p.type().id(), PayloadRegistrar.Registration::flow));
        assertEquals(Map.of(id("save_card"), PayloadRegistrar.Flow.TO_SERVER,
            id("swap_installed_card"), PayloadRegistrar.Flow.TO_SERVER,
            id("installed_card_data"), PayloadRegistrar.Flow.TO_CLIENT), payloads);
        // Scans the display items of every creative tab. The card must appear in exactly one tab,
        // the refinedstorage general one.
        List<ResourceLocation> tabsWithCard = BuiltInRegistries.CREATIVE_MODE_TAB.entrySet().stream()
            .filter(tab -> tab.getValue().getDisplayItems().stream().anyMatch(s -> s.is(MultiFilterMod.FILTER_CARD.get())))
            .map(tab -> tab.getKey().location()).toList();
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("refinedstorage", "general")), tabsWithCard);
    }

    @Test
    void mixinsAreWovenAndGameBusSubscribersRun() {
        Game game = Game.start(dir);
        Game.Joined steve = game.join("Steve");
        BlockPos pos = new BlockPos(0, 64, 0);
        // Places and opens a grid at a fixed spot so the server-side menu is a real grid menu.
        AbstractGridBlockEntity grid = GridHost.place(game.server.overworld(), pos);
        GridHost.open(steve.serverPlayer(), pos);
        AbstractGridContainerMenu menu = assertInstanceOf(AbstractGridContainerMenu.class, steve.serverPlayer().containerMenu);
        // The cast to the accessor works only if it was applied to the menu class, and it must
        // return the same block entity that was placed.
        assertSame(grid, ((GridMenuAccessor) menu).rs2mf$getGrid());
        // InstalledCardEvents (a game-bus subscriber) sent all four installed slots to the client.
        assertTrue(ClientCardState.hasCompleteSync(menu.containerId));
    }
}
