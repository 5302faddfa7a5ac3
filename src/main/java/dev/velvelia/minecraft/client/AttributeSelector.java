/*
 * A scrollable button for picking one entry from a list. setOptions installs the list and a
 * clamped starting index. Each scroll step over the button moves the selection by one, and
 * updateOption then refreshes the label and clipboard value. The changed callback receives the new
 * index. hoverLines builds a tooltip window of the list centred on the selection.
 */
package dev.velvelia.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class AttributeSelector extends RuleEntryButton {
    public record Entry(Component title, String clipboard, Component tooltip) {}

    private List<Entry> options = List.of();
    private int selected;
    private final IntConsumer changed;

    public AttributeSelector(
            int x,
            int y,
            int width,
            int height,
            Consumer<String> persistent,
            IntConsumer changed) {
        // The press action does nothing and the clipboard value starts empty; updateOption
        // replaces both the label and the clipboard value once options arrive.
        super(x, y, width, height, Component.literal("从背包选择参考物品"), ignored -> {}, "", persistent);
        this.changed = changed;
    }

    public int selectedIndex() {
        return selected;
    }

    public int optionCount() {
        return options.size();
    }

    public void setOptions(List<Entry> options, int selected) {
        this.options = List.copyOf(options);
        // Clamps into 0..size-1. With an empty list the upper bound is -1 and Math.max lifts it to
        // 0, so selected is never negative. Example: index 5 with three entries becomes 2.
        this.selected = Math.max(0, Math.min(selected, this.options.size() - 1));
        // Because an empty list deactivates the button, hoverLines returns nothing and
        // mouseScrolled ignores scrolls until options arrive.
        active = !this.options.isEmpty();
        updateOption();
    }

    private void updateOption() {
        if (options.isEmpty()) {
            setMessage(Component.literal("从背包选择参考物品"));
            setTooltip(Tooltip.create(Component.literal("点击背包物品，仅选择一个幽灵样本，不消耗物品")));
            setClipboardValue("");
            return;
        }
        Entry option = options.get(selected);
        setMessage(option.title());
        setClipboardValue(option.clipboard());
        setTooltip(null);
    }

    public List<Component> hoverLines(Component sampleName, int visibleEntries) {
        if (!active || !visible || options.isEmpty()) return List.of();
        int rows = Math.max(1, Math.min(options.size(), visibleEntries));
        // Centres the window on the selection and keeps it inside the list. Example: 10 entries, 5
        // visible, selected 7 gives top = min(7 - 2, 10 - 5) = 5, so rows 5..9 show with an
        // ellipsis only above them.
        int top = Math.max(0, Math.min(selected - rows / 2, options.size() - rows));
        ArrayList<Component> lines = new ArrayList<>();
        lines.add(sampleName.copy().append(" · " + (selected + 1) + "/" + options.size()).withStyle(ChatFormatting.BLUE));
        if (top > 0) lines.add(Component.literal("> …").withStyle(ChatFormatting.DARK_GRAY));
        for (int index = top; index < top + rows; index++) {
            lines.add(Component.literal(index == selected ? "-> " : "> ")
                    .append(options.get(index).title())
                    .withStyle(index == selected ? ChatFormatting.WHITE : ChatFormatting.GRAY));
        }
        if (top + rows < options.size()) {
            lines.add(Component.literal("> …").withStyle(ChatFormatting.DARK_GRAY));
        }
        lines.add(Component.literal("滚动选择").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        return List.copyOf(lines);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!active || !visible || !isMouseOver(mouseX, mouseY) || verticalAmount == 0) return false;
        // A negative vertical amount (scrolling down) advances to the next entry. The clamp means
        // scrolling past either end leaves the index unchanged.
        int next = Math.max(0, Math.min(options.size() - 1, selected + (verticalAmount < 0 ? 1 : -1)));
        if (next != selected) {
            selected = next;
            updateOption();
            changed.accept(selected);
        }
        // The scroll is consumed even at either end, so it never passes through the widget;
        // changed fires only on a real move.
        return true;
    }
}
