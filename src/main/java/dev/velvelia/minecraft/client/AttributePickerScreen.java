/*
 * Builds a paged list of filter-rule choices from a copied sample item and calls the consumer with
 * the chosen rule before returning to the parent screen. The constructor collects the choices
 * once, in order: the owning mod, the exact item, sorted item tags, food and damage flags, fluid
 * and sorted fluid tags, strict component data, and Create attributes. The page and the
 * include/exclude toggle live in fields, so rebuildWidgets redraws the buttons without losing
 * either.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.core.FilterRule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/** Paged screen for picking a filter rule from the attributes of a sample item. */
public final class AttributePickerScreen extends Screen {
    private record Option(String label, FilterRule.Kind kind, String value) {}
    private static final int PAGE_SIZE = 8;
    private final Screen parent;
    private final ItemStack sample;
    private final Consumer<FilterRule> onPick;
    private final List<Option> options = new ArrayList<>();
    private int page;
    private boolean inverted;

    public AttributePickerScreen(Screen parent, ItemStack sample, Consumer<FilterRule> onPick) {
        super(Component.literal("从样本选择属性"));
        this.parent = parent;
        // The stack is copied so the rendered and encoded sample cannot change while the screen is
        // open.
        this.sample = sample.copy();
        this.onPick = onPick;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(sample.getItem());
        // Falls back to the raw namespace when no loaded mod container matches it.
        String modName = ModList.get().getModContainerById(id.getNamespace())
            .map(m -> m.getModInfo().getDisplayName()).orElse(id.getNamespace());
        options.add(new Option("所属模组: " + modName, FilterRule.Kind.MOD, id.getNamespace()));
        options.add(new Option("仅这个物品: " + sample.getHoverName().getString(), FilterRule.Kind.ITEM, id.toString()));
        sample.getTags().map(t -> new Option("物品标签: " + t.location(), FilterRule.Kind.TAG, t.location().toString()))
            .sorted(Comparator.comparing(Option::label)).forEach(options::add);
        // Flag kinds carry the value "true"; the option only appears when the sample has that
        // property.
        if (sample.has(DataComponents.FOOD)) options.add(new Option("物品属性: 可以食用", FilterRule.Kind.FOOD, "true"));
        if (sample.isDamageableItem()) options.add(new Option("物品属性: 可损坏", FilterRule.Kind.DAMAGEABLE, "true"));
        if (sample.isDamaged()) options.add(new Option("物品属性: 已损坏", FilterRule.Kind.DAMAGED, "true"));
        if (sample.isEnchanted()) options.add(new Option("物品属性: 已附魔", FilterRule.Kind.ENCHANTED, "true"));
        // A null result means no fluid was found, and no fluid options are added.
        var fluid = FluidSampleSupport.findFluid(sample);
        if (fluid != null) {
            ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluid);
            options.add(new Option("流体: " + fluidId, FilterRule.Kind.FLUID, fluidId.toString()));
            fluid.defaultFluidState().getTags()
                .map(tag -> new Option("流体标签: " + tag.location(), FilterRule.Kind.FLUID_TAG, tag.location().toString()))
                .sorted(Comparator.comparing(Option::label)).forEach(options::add);
        }
        // Null means no strict-data option applies to this sample.
        String precise = ExactItemBridge.encode(sample);
        if (precise != null) {
            options.add(new Option("物品属性: 严格匹配附加数据", FilterRule.Kind.EXACT_ITEM, precise));
        }
        for (CreateAttributeBridge.Attribute attribute : CreateAttributeBridge.getSampleAttributes(sample)) {
            options.add(new Option(attribute.label(), FilterRule.Kind.CREATE_ATTRIBUTE, attribute.value()));
        }
    }

    @Override protected void init() {
        int x = this.width / 2 - 155;
        int y = this.height / 2 - 125;
        // The label reflects the current inverted state; toggling rebuilds the widgets so the
        // label and later picks use the new value.
        addRenderableWidget(Button.builder(Component.literal(inverted ? "条件: 排除" : "条件: 包含"), b -> {
            inverted = !inverted;
            rebuildWidgets();
        }).bounds(x, y - 24, 310, 20).build());
        int count = options.size();
        for (int i = 0; i < PAGE_SIZE; i++) {
            // Option index for this row; on page 1 with 19 options, rows show indices 8 to 15.
            int selected = page * PAGE_SIZE + i;
            if (selected >= count) break;
            Option option = options.get(selected);
            addRenderableWidget(Button.builder(Component.literal(option.label()), b -> {
                // The rule takes the inverted flag as it stands at click time, then control
                // returns to the parent.
                onPick.accept(new FilterRule(option.kind(), option.value(), inverted));
                Minecraft.getInstance().setScreen(parent);
            }).bounds(x, y + i * 23, 310, 21).build());
        }
        addRenderableWidget(Button.builder(Component.literal("‹ 上一页"), b -> {
            // Clamped at the first page.
            page = Math.max(0, page - 1);
            rebuildWidgets();
        }).bounds(x, y + 189, 95, 20).build());
        addRenderableWidget(Button.builder(Component.literal("返回"), b -> onClose())
            .bounds(x + 108, y + 189, 94, 20).build());
        addRenderableWidget(Button.builder(Component.literal("下一页 ›"), b -> {
            // The last page index is (size - 1) / 8; 19 options give index 2, and an empty list
            // stays at 0.
            page = Math.min(Math.max(0, (options.size() - 1) / PAGE_SIZE), page + 1);
            rebuildWidgets();
        }).bounds(x + 215, y + 189, 95, 20).build());
    }

    @Override public void render(GuiGraphics g, int mx, int my, float tick) {
        super.render(g, mx, my, tick);
        g.drawCenteredString(font, "选择样本属性 · " + sample.getHoverName().getString(), width / 2, height / 2 - 169, 0xFFFFFF);
        g.renderItem(sample, width / 2 - 8, height / 2 - 151);
        // The page count is rounded up with a minimum of 1; 19 options show 3 pages, and no
        // options show "1 / 1".
        g.drawCenteredString(font, "第 " + (page + 1) + " / " + Math.max(1, (options.size() + PAGE_SIZE - 1) / PAGE_SIZE) + " 页",
            width / 2, height / 2 + 95, 0xCCCCCC);
    }

    /**
     * Closing returns to the parent instead of closing all screens, and no rule is passed on.
     */
    @Override public void onClose() { Minecraft.getInstance().setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
