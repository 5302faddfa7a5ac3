/*
 * Installs filter cards into a grid through GridTabsGame and checks which resource names the
 * grid's view lists while each category tab is chosen. The first test follows tab changes, items
 * stored while a tab is active, the search box combined with tabs, and removing the card. The
 * second builds one category per rule kind and mode, with values taken from the live game inside
 * the client's act block. It then clicks each tab in insertion order.
 */
package dev.velvelia.minecraft.client;

import static dev.velvelia.minecraft.client.GridTabsGame.cat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;

import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterCategory.Mode;
import dev.velvelia.minecraft.storage.InstalledCardSlot;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;
import standin.host.GridHost;

/** J25: a category's tab filters the grid's view. */
class GridFilterCategoryTest {
    @TempDir
    Path dir;

    @Test
    void tabsFilterTheViewSearchNarrowsItAndCardChangesRefreshIt() {
        // The grid starts with stone, a damaged diamond sword, five apples and water.
        GridTabsGame g = new GridTabsGame(dir);
        g.open();
        g.install(GridTabsGame.card(cat("食物", "+food:true"), cat("工具", "+damageable:true")));
        g.clickWidget("食物");
        assertEquals(List.of("Apple"), g.view());
        g.clickWidget("工具");
        assertEquals(List.of("Diamond Sword"), g.view());
        // Stored while the tab is chosen: only what the category passes appears.
        GridHost.store(g.grid, new ItemStack(Items.IRON_PICKAXE));
        GridHost.store(g.grid, new ItemStack(Items.PAPER));
        assertEquals(List.of("Diamond Sword", "Iron Pickaxe"), g.view());
        g.clickWidget("全部");
        // The 全部 tab applies no category, so all six stored resources appear.
        assertEquals(List.of("Apple", "Diamond Sword", "Iron Pickaxe", "Paper", "Stone", "water"), g.view());

        g.clickWidget("食物");
        // Search text and tab both apply: "app" within 食物 leaves the apple, within 工具 nothing, and
        // with 全部 the apple again.
        g.clickSearchBox();
        g.joined.act(() -> ClientInput.type("app"));
        assertEquals(List.of("Apple"), g.view());
        g.clickWidget("工具");
        assertEquals(List.of(), g.view());
        g.clickWidget("全部");
        assertEquals(List.of("Apple"), g.view());
        g.clickSearchBox();
        // Presses key 259 once per character of "app"; the later unfiltered view expects all six
        // names again.
        g.joined.act(() -> "app".chars().forEach(c -> ClientInput.key(259)));

        // Taking the card out of its slot leaves only "all" and the plain view.
        g.clickWidget("工具");
        // Clicks the card slot holding the card. Afterwards the strip keeps only 全部 and the view
        // shows everything, even though 工具 was the chosen tab.
        g.joined.act(() -> g.clickSlot(g.screen().getMenu().slots.stream()
            .filter(s -> s instanceof InstalledCardSlot).findFirst().orElseThrow()));
        g.joined.act(() -> ClientInput.render(0, 0));
        assertEquals(List.of("Apple", "Diamond Sword", "Iron Pickaxe", "Paper", "Stone", "water"), g.view());
        assertEquals(List.of("全部"), g.tabs());
    }

    @Test
    void everyRuleKindAndModeFilters() {
        GridTabsGame g = new GridTabsGame(dir);
        // Paper enchanted with Sharpness is the only enchanted resource, and the pickaxe the only
        // undamaged damageable one, so the enchanted and damaged rules single out paper and the
        // sword.
        ItemStack paper = new ItemStack(Items.PAPER);
        paper.enchant(BuiltInRegistries.ENCHANTMENT.getHolder(Enchantments.SHARPNESS).orElseThrow(), 1);
        GridHost.store(g.grid, paper);
        GridHost.store(g.grid, new ItemStack(Items.IRON_PICKAXE));
        g.open();
        Map<FilterCategory, List<String>> expected = new LinkedHashMap<>();
        g.joined.act(() -> {
            // The sword comes from the client view's resources, so its exact-item encoding
            // includes its damage; the consumable value is looked up rather than written out.
            ItemStack sword = g.screen().getMenu().getRepository().getViewList().stream()
                .map(r -> r instanceof ItemGridResource i
                    ? i.getItemStack() : ItemStack.EMPTY)
                .filter(s -> s.is(Items.DIAMOND_SWORD)).findFirst().orElseThrow();
            String consumable = CreateAttributeBridge.getSampleAttributes(new ItemStack(Items.APPLE)).stream()
                .filter(a -> a.label().equals("is consumable")).findFirst().orElseThrow().value();
            expected.put(cat("item", "+item:minecraft:stone"), List.of("Stone"));
            expected.put(cat("tag", "+tag:c:stones"), List.of("Stone"));
            expected.put(cat("mod", "+mod:minecraft"), List.of("Apple", "Diamond Sword", "Iron Pickaxe", "Paper", "Stone",
                "water"));
            expected.put(cat("fluid", "+fluid:minecraft:water"), List.of("water"));
            expected.put(cat("fluid_tag", "+fluid_tag:minecraft:water"), List.of("water"));
            expected.put(cat("food", "+food:true"), List.of("Apple"));
            expected.put(cat("damageable", "+damageable:true"), List.of("Diamond Sword", "Iron Pickaxe"));
            expected.put(cat("damaged", "+damaged:true"), List.of("Diamond Sword"));
            expected.put(cat("enchanted", "+enchanted:true"), List.of("Paper"));
            expected.put(cat("exact", "+exact_item:" + ExactItemBridge.encode(sword)), List.of("Diamond Sword"));
            expected.put(cat("create", "+create_attribute:" + consumable), List.of("Apple"));
            // ALL needs every rule (minecraft and damaged leave only the sword). DENY keeps what
            // matches none of the rules, and "-" lines remove items from what the "+" lines pass.
            expected.put(cat("all", "+mod:minecraft\n+damaged:true", Mode.ALL), List.of("Diamond Sword"));
            expected.put(cat("deny", "+damageable:true\n+tag:c:stones", Mode.DENY), List.of("Apple", "Paper", "water"));
            expected.put(cat("exclude", "+mod:minecraft\n-item:minecraft:stone\n-fluid:minecraft:water"),
                List.of("Apple", "Diamond Sword", "Iron Pickaxe", "Paper"));
        });
        // One card carries every category. The LinkedHashMap keeps insertion order, and
        // clickWidget pages the strip to reach the later tabs.
        g.install(GridTabsGame.card(expected.keySet().toArray(FilterCategory[]::new)));
        expected.forEach((category, names) -> {
            g.clickWidget(category.name());
            assertEquals(names, g.view(), category.name());
        });
    }
}
