/*
 * Client screen that edits a filter card through an immutable working FilterCard taken from the
 * menu. Each change replaces the whole card, and the card is sent to the server, encoded by
 * CardWireCodec, only when saved. The item in the menu's reference slot is turned into a list of
 * attribute options; the selector shows them, and the include and exclude buttons turn the chosen
 * one into a rule of the selected category. Edits except category deletion first commit the name
 * box, and most then rebuild every widget through init, which keeps a typed name draft only while
 * the same category stays displayed. Rule rows are kept outside the screen's widget list, so the
 * mouse, render and tooltip overrides pass events to them by hand.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterRule;
import dev.velvelia.minecraft.menu.CardEditorLayout;
import dev.velvelia.minecraft.menu.CardEditorLayout.Rect;
import dev.velvelia.minecraft.menu.CardEditorMenu;
import dev.velvelia.minecraft.network.SaveCardPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CardEditorScreen extends AbstractContainerScreen<CardEditorMenu> {
    private static final int W = CardEditorLayout.WIDTH, H = CardEditorLayout.HEIGHT;
    /**
     * Five rows 14 pixels apart are visible; each row widget is 13 pixels tall, leaving a 1 pixel
     * gap, and scrolling keeps at most RULE_ROWS rules on screen.
     */
    private static final int RULE_ROWS = 5;
    private static final int RULE_ROW_HEIGHT = 14;
    private FilterCard working;
    /**
     * Index into working.categories() of the category being edited, or -1 when the card has none;
     * hasCategory must pass before current() is read.
     */
    private int category = -1;
    /**
     * Category index the name box was last built for; -2 matches no index, not even -1, so setting
     * it forces init to reload the name from the card instead of keeping the typed draft.
     */
    private int displayedCategory = -2;
    /**
     * Position in attributes chosen in the selector; reset to 0 whenever the option list is
     * rebuilt.
     */
    private int attributeIndex;
    /**
     * Index of the first visible rule, clamped to 0..max(0, ruleCount - RULE_ROWS) in
     * rebuildRulePanel and mouseScrolled.
     */
    private int ruleOffset;
    /**
     * sample is a one-item copy of the reference slot; dragged is a one-item copy drawn under the
     * cursor after a left pickup on a player slot, until the mouse is released.
     */
    private ItemStack sample = ItemStack.EMPTY, dragged = ItemStack.EMPTY;
    /**
     * ruleMouseDown is set when a press is taken by the selector (right button) or the rule panel;
     * while set, drags are swallowed and the release goes to the rule widgets.
     */
    private boolean fuzzy = true, isError, ruleMouseDown;
    private EditBox name;
    private AttributeSelector selector;
    private EditorButton includeButton, excludeButton;
    private String notice = "";
    /**
     * Counts down once per containerTick from 40; the notice is drawn only while it is above zero.
     */
    private int noticeTicks;
    /**
     * Absolute screen rectangle of the rule list, recomputed on each rebuild because leftPos and
     * topPos change when init runs.
     */
    private Rect ruleArea;
    /**
     * Holds one entry button then one delete button per visible row, so even indices are entries
     * and odd indices are deletes; renderTooltip depends on this pairing.
     */
    private final List<AbstractWidget> ruleWidgets = new ArrayList<>();
    /**
     * Ordered option list; init builds the selector entries in the same order, so attributeIndex
     * addresses both.
     */
    private final List<AttributeOption> attributes = new ArrayList<>();

    /**
     * One selectable attribute of the sample: kind and value become the FilterRule, title is the
     * text shown for it.
     */
    private record AttributeOption(
        Component title,
        FilterRule.Kind kind,
        String value
    ) {
    }

    /**
     * Starts on the first category when the menu's initial card has any, otherwise with no
     * category selected.
     */
    public CardEditorScreen(CardEditorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        this.imageHeight = H;
        this.working = menu.initialCard();
        if (!this.working.categories().isEmpty()) {
            this.category = 0;
        }
    }

    /**
     * Name box drawn without text shadow so it sits on the flat light background painted in
     * renderBg.
     */
    public static final class NameField extends EditBox {
        public NameField(Font font, int x, int y, int w, int h, Component label) {
            super(font, x, y, w, h, label);
            setTextShadow(false);
        }
    }

    private int left() {
        return this.leftPos;
    }

    private int top() {
        return this.topPos;
    }

    /**
     * Builds every widget, and is rerun by rebuildWidgets after most edits.
     */
    @Override
    protected void init() {
        // Reads the old box before it is replaced: a draft typed into the same category survives
        // the rebuild, otherwise the committed name of the current category is loaded, or an empty
        // string without one.
        String draft = name != null && displayedCategory == category
            ? name.getValue()
            : hasCategory() ? current().name() : "";
        // Sets leftPos and topPos, which every widget position below is offset by.
        super.init();
        name = new NameField(
            this.font,
            left()
                + CardEditorLayout.NAME.x()
                + 4,
            top()
                + CardEditorLayout.NAME.y()
                + 5,
            CardEditorLayout.NAME.width() - 8,
            9,
            Component.literal("分类名称")
        );
        name.setBordered(false);
        name.setTextColor(0xFF404648);
        name.setTextColorUneditable(0xFF858580);
        name.setTooltip(Tooltip.create(Component.literal(
            "编辑分类名称；切换、添加规则或保存时应用"
        )));
        // 32 characters matches the length limit named in commitName's error notice.
        name.setMaxLength(32);
        name.setValue(draft);
        // Without a category the box is read only, so there is nothing to commit.
        name.setEditable(hasCategory());
        addRenderableWidget(name);
        // Records which category the box now belongs to, so the next rebuild can keep its draft.
        displayedCategory = category;
        // Browsing, deleting, mode, icon and clear buttons are inactive without a category; only
        // the new-category and save buttons stay active.
        iconButton(
            CardEditorLayout.PREVIOUS,
            EditorIcon.PREVIOUS,
            "上一个分类",
            () -> moveCategory(-1)
        ).active = hasCategory();
        iconButton(
            CardEditorLayout.NEXT,
            EditorIcon.NEXT,
            "下一个分类",
            () -> moveCategory(1)
        ).active = hasCategory();
        iconButton(
            CardEditorLayout.NEW_CATEGORY,
            EditorIcon.FOLDER,
            "新建分类",
            this::addCategory
        );
        iconButton(
            CardEditorLayout.DELETE_CATEGORY,
            EditorIcon.TRASH,
            "删除当前分类及其规则",
            this::deleteCategory
        ).active = hasCategory();
        // The selector's callback stores the chosen index and re-evaluates which add buttons may
        // be used for it.
        selector = new AttributeSelector(
            left()
                + CardEditorLayout.ATTRIBUTE.x(),
            top()
                + CardEditorLayout.ATTRIBUTE.y(),
            CardEditorLayout.ATTRIBUTE.width(),
            CardEditorLayout.ATTRIBUTE.height(),
            this::copy,
            index -> {
                attributeIndex = index;
                updateAddButtons();
            }
        );
        // Option tooltips pass null for exclusion because the attribute is not yet a rule in
        // either direction.
        selector.setOptions(
            attributes.stream()
                .map(option -> new AttributeSelector.Entry(
                    option.title(),
                    RuleClipboard.describe(
                        option.kind(),
                        option.title().getString(),
                        option.value(),
                        null
                    ),
                    ruleTooltip(
                        option.kind(),
                        option.title().getString(),
                        option.value(),
                        null
                    )
                ))
                .toList(),
            attributeIndex
        );
        // Reads the index back so the field matches whatever index the selector settled on for the
        // new options.
        attributeIndex = selector.selectedIndex();
        addRenderableWidget(selector);
        includeButton = button(
            CardEditorLayout.INCLUDE,
            "+",
            "添加普通词条：按当前过滤模式参与匹配",
            () -> addSelected(false)
        );
        excludeButton = button(
            CardEditorLayout.EXCLUDE,
            "+!",
            "添加反向词条：排除匹配该属性的物品",
            () -> addSelected(true)
        );
        // Both add buttons are always drawn highlighted; updateAddButtons only toggles whether
        // they are active.
        includeButton.setSelected(true);
        excludeButton.setSelected(true);
        excludeButton.setAccent(0xFF9A6852);
        includeButton.setIcon(EditorIcon.ADD);
        excludeButton.setIcon(EditorIcon.EXCLUDE);
        updateAddButtons();
        // Highlights the current category's mode; ANY is used only to pick a highlight when there
        // is no category, and the buttons are inactive then.
        FilterCategory.Mode mode = hasCategory()
            ? current().mode()
            : FilterCategory.Mode.ANY;
        modeButton(
            CardEditorLayout.ANY,
            "或",
            FilterCategory.Mode.ANY,
            mode,
            "任意：满足任一普通词条，且不匹配排除词条"
        );
        modeButton(
            CardEditorLayout.ALL,
            "且",
            FilterCategory.Mode.ALL,
            mode,
            "全部：满足全部普通词条，且不匹配排除词条"
        );
        modeButton(
            CardEditorLayout.DENY,
            "非",
            FilterCategory.Mode.DENY,
            mode,
            "黑名单：匹配普通词条的物品会被排除；排除词条始终排除"
        );
        // Icon, hint and highlight reflect the current fuzzy flag; toggleFuzzy rebuilds the
        // widgets so they change.
        EditorButton fuzzyButton = iconButton(
            CardEditorLayout.FUZZY,
            fuzzy ? EditorIcon.FUZZY : EditorIcon.EXACT,
            (fuzzy ? "当前：模糊匹配\n" : "当前：精确匹配\n")
                + "模糊：忽略附魔、耐久等数据；精确：这些数据必须相同。"
                + "切换会转换已有物品规则",
            this::toggleFuzzy
        );
        fuzzyButton.setSelected(fuzzy);
        // Needs both a category to change and a sample whose item id becomes the icon.
        iconButton(
            CardEditorLayout.ICON,
            EditorIcon.PICTURE,
            "将参考物品设为当前分类图标",
            this::useSampleAsIcon
        ).active =
            hasCategory() && !sample.isEmpty();
        // Active only when the current category actually has rules to clear.
        iconButton(
            CardEditorLayout.CLEAR_RULES,
            EditorIcon.CLEAR,
            "清空当前分类的全部规则，保留分类与参考物品",
            this::clearRules
        ).active = hasCategory()
            && !current().rules().isEmpty();
        iconButton(
            CardEditorLayout.SAVE,
            EditorIcon.CONFIRM,
            "保存所有分类至过滤升级",
            this::saveCard
        );
        // Rule rows are rebuilt last, from the current category and ruleOffset.
        rebuildRulePanel();
    }

    /**
     * Places a button relative to the screen's top-left corner and registers it as a renderable
     * widget.
     */
    private EditorButton button(
        Rect r,
        String label,
        String hint,
        Runnable action
    ) {
        EditorButton button = new EditorButton(
            left() + r.x(),
            top() + r.y(),
            r.width(),
            r.height(),
            Component.literal(label),
            b -> action.run()
        );
        button.setTooltip(Tooltip.create(Component.literal(hint)));
        return addRenderableWidget(button);
    }

    /**
     * Makes one mode button that switches the current category to its mode; it is highlighted when
     * that mode is the selected one.
     */
    private void modeButton(
        Rect r,
        String label,
        FilterCategory.Mode mode,
        FilterCategory.Mode selected,
        String hint
    ) {
        EditorButton button = button(
            r,
            label,
            hint,
            () -> changeMode(mode)
        );
        button.setIcon(switch (mode) {
            case ANY -> EditorIcon.ANY;
            case ALL -> EditorIcon.ALL;
            case DENY -> EditorIcon.DENY;
        });
        button.setSelected(mode == selected);
        button.active = hasCategory();
    }

    /**
     * The hint doubles as the button's message text, since an icon button shows no label.
     */
    private EditorButton iconButton(
        Rect r,
        EditorIcon icon,
        String hint,
        Runnable action
    ) {
        EditorButton button = button(r, hint, hint, action);
        button.setIcon(icon);
        return button;
    }

    /**
     * Puts text on the system clipboard and confirms with a notice; the selector and rule entries
     * call it.
     */
    private void copy(String text) {
        if (minecraft != null) {
            minecraft.keyboardHandler.setClipboard(text);
            message("已复制", false);
        }
    }

    /**
     * Joins the tooltip lines from RuleClipboard into one component split by newlines; excluded is
     * null for attributes that are not yet rules.
     */
    private Component ruleTooltip(
        FilterRule.Kind kind,
        String label,
        String value,
        Boolean excluded
    ) {
        return Component.literal(String.join(
            "\n",
            RuleClipboard.tooltip(kind, label, value, excluded)
        ));
    }

    /**
     * Ignores the press when the stored index is outside the current option list.
     */
    private void addSelected(boolean exclude) {
        if (
            attributeIndex >= 0 &&
                attributeIndex < attributes.size()
        ) {
            addRule(attributes.get(attributeIndex), exclude);
        }
    }

    /**
     * Returns early until init has created both buttons; the selector's callback is registered
     * before them.
     */
    private void updateAddButtons() {
        if (includeButton == null || excludeButton == null) {
            return;
        }
        boolean ready =
            hasCategory() &&
            attributeIndex >= 0 &&
            attributeIndex < attributes.size();
        includeButton.active = ready;
        excludeButton.active = ready;
        // Each direction is disabled on its own when an identical rule exists, e.g. an include
        // rule for an item disables include but leaves exclude usable.
        if (ready) {
            AttributeOption option =
                attributes.get(attributeIndex);
            includeButton.active =
                !hasRule(option, false);
            excludeButton.active =
                !hasRule(option, true);
        }
    }

    /**
     * Matches on kind, value and exclusion together; callers must have checked hasCategory.
     */
    private boolean hasRule(
        AttributeOption option,
        boolean exclude
    ) {
        return current().rules().stream().anyMatch(
            rule -> rule.kind() == option.kind() &&
                rule.value().equals(option.value()) &&
                rule.exclude() == exclude
        );
    }

    /**
     * Keeps name, icon and mode, drops every rule, and scrolls the list back to the top.
     */
    private void clearRules() {
        if (!hasCategory() || !commitName()) {
            return;
        }
        FilterCategory old = current();
        replace(new FilterCategory(
            old.name(),
            old.iconItemId(),
            List.of(),
            old.mode()
        ));
        ruleOffset = 0;
        message("已清空当前分类规则", false);
        rebuildWidgets();
    }

    /**
     * Rebuilds the visible rule rows; called from init and directly on scroll, which avoids
     * rebuilding every other widget.
     */
    private void rebuildRulePanel() {
        ruleWidgets.clear();
        ruleArea = new Rect(
            left()
                + CardEditorLayout.RULE_LIST.x(),
            top()
                + CardEditorLayout.RULE_LIST.y(),
            CardEditorLayout.RULE_LIST.width(),
            CardEditorLayout.RULE_LIST.height()
        );
        if (!hasCategory()) {
            return;
        }
        List<FilterRule> rules = current().rules();
        // Clamps the offset after rules were removed, e.g. 7 rules with offset 4 gives min(4, 7 -
        // 5) = 2, showing rules 2 to 6.
        ruleOffset = Math.max(
            0,
            Math.min(
                ruleOffset,
                Math.max(0, rules.size() - RULE_ROWS)
            )
        );
        for (
            int row = 0;
            row < RULE_ROWS &&
                ruleOffset + row < rules.size();
            row++
        ) {
            // The absolute rule index is captured per row so the delete lambda removes the rule
            // that row showed.
            int target = ruleOffset + row;
            FilterRule rule = rules.get(target);
            String title = ruleDescription(rule);
            int rowY = ruleArea.y() +
                row * RULE_ROW_HEIGHT;
            // The entry's own press action does nothing; it receives the rule's clipboard text and
            // the copy callback instead.
            RuleEntryButton entry =
                new RuleEntryButton(
                    ruleArea.x(),
                    rowY,
                    ruleArea.width() - 16,
                    13,
                    Component.literal(
                        (rule.exclude()
                            ? "− "
                            : "+ ") + title
                    ),
                    b -> {
                    },
                    RuleClipboard.describe(
                        rule.kind(),
                        title,
                        rule.value(),
                        rule.exclude()
                    ), this::copy
                );
            entry.setCompact(true);
            entry.setAccent(
                rule.exclude()
                    ? 0xFF9A6852
                    : 0xFF348C56
            );
            ruleWidgets.add(entry);
            // Delete button sits in the 14 pixels that the narrower entry leaves free at the row's
            // right edge.
            EditorButton delete =
                new EditorButton(
                    ruleArea.x()
                        + ruleArea.width()
                        - 14,
                    rowY,
                    13,
                    13,
                    Component.literal("×"),
                    b -> deleteRule(target)
                );
            delete.setCompact(true);
            delete.setIcon(EditorIcon.TRASH);
            ruleWidgets.add(delete);
        }
    }

    /**
     * Gives the selector's hover lines, headed by the sample's name or a placeholder, when the
     * point is over the selector, otherwise an empty list; visibleEntries is passed through so the
     * caller can shrink the list.
     */
    List<Component> candidateTooltipAt(
        double mx,
        double my,
        int visibleEntries
    ) {
        if (
            selector != null &&
                selector.isMouseOver(mx, my)
        ) {
            return selector.hoverLines(
                sample.isEmpty()
                    ? Component.literal("参考物品")
                    : sample.getHoverName(),
                visibleEntries
            );
        }
        return List.of();
    }

    private boolean hasCategory() {
        return category >= 0 &&
            category < working.categories().size();
    }

    /**
     * Throws from List.get when no category is selected, so callers check hasCategory first.
     */
    private FilterCategory current() {
        return working.categories().get(category);
    }

    /**
     * Shows the text for 40 ticks; error messages are drawn in red.
     */
    private void message(String text, boolean error) {
        notice = text;
        isError = error;
        noticeTicks = 40;
    }

    /**
     * Writes the trimmed box text into the current category if it changed. Returns false when
     * building the category rejects the name, after showing the error, and callers then abort
     * their action; with no category there is nothing to commit.
     */
    private boolean commitName() {
        if (!hasCategory()) {
            return true;
        }
        String changed = name.getValue().trim();
        try {
            FilterCategory before = current();
            if (!changed.equals(before.name())) {
                replace(new FilterCategory(
                    changed,
                    before.iconItemId(),
                    before.rules(),
                    before.mode()
                ));
            }
            return true;
        } catch (IllegalArgumentException e) {
            message("分类名称不能为空或超过 32 字", true);
            return false;
        }
    }

    /**
     * Copies the category list, swaps in the new category at the current index and builds a fresh
     * card, so the previous card object is never modified.
     */
    private void replace(FilterCategory next) {
        List<FilterCategory> list = new ArrayList<>(
            working.categories()
        );
        list.set(category, next);
        this.working = new FilterCard(FilterCard.VERSION, list);
    }

    /**
     * Appends a new empty category and selects it; an invalid pending name or a full card stops
     * it.
     */
    private void addCategory() {
        if (!commitName()) {
            return;
        }
        if (working.categories().size() >= FilterCard.MAX_PER_CARD) {
            message("一个过滤升级最多 64 个分类", true);
            return;
        }
        // The icon comes from the sample's registry id, or paper when there is no sample.
        String icon = sample.isEmpty()
            ? "minecraft:paper"
            : itemId(sample).toString();
        // Names follow the new count, e.g. with 2 categories the new one is "分类 3".
        working = working.withCategory(
            new FilterCategory(
                "分类 " +
                    (working.categories().size() + 1),
                icon,
                List.of()
            )
        );
        category = working.categories().size() - 1;
        ruleOffset = 0;
        // Forces init to load the new category's name rather than the draft from the previous one.
        displayedCategory = -2;
        message(
            "从背包点选样本，滚轮选择属性，再点击添加",
            false
        );
        rebuildWidgets();
    }

    /**
     * Removes the current category without committing the name box, because its text belonged to
     * the category being removed.
     */
    private void deleteCategory() {
        if (!hasCategory()) {
            return;
        }
        List<FilterCategory> list = new ArrayList<>(
            working.categories()
        );
        list.remove(category);
        working = new FilterCard(FilterCard.VERSION, list);
        // Keeps the same index where possible, e.g. deleting index 2 of 3 selects index 1,
        // deleting index 0 selects the former second category; an empty card falls back to -1.
        category = list.isEmpty()
            ? -1
            : Math.min(category, list.size() - 1);
        ruleOffset = 0;
        displayedCategory = -2;
        rebuildWidgets();
    }

    /**
     * Commits the name first because switching discards the draft; floorMod wraps both ends, e.g.
     * -1 from index 0 of 3 categories gives index 2.
     */
    private void moveCategory(int direction) {
        if (!commitName() || working.categories().isEmpty()) {
            return;
        }
        category = Math.floorMod(
            category + direction,
            working.categories().size()
        );
        ruleOffset = 0;
        displayedCategory = -2;
        rebuildWidgets();
    }

    /**
     * Replaces only the mode, then rebuilds so the highlighted mode button follows.
     */
    private void changeMode(
        FilterCategory.Mode mode
    ) {
        if (!hasCategory() || !commitName()) {
            return;
        }
        FilterCategory old = current();
        replace(new FilterCategory(
            old.name(),
            old.iconItemId(),
            old.rules(),
            mode
        ));
        rebuildWidgets();
    }

    /**
     * The flag flips even with no category, in which case only the option list changes.
     */
    private void toggleFuzzy() {
        if (!commitName()) {
            return;
        }
        fuzzy = !fuzzy;
        // Convert existing item rules to the new matching mode; only rules for
        // the current sample item can become exact.
        if (hasCategory()) {
            List<FilterRule> changed =
                new ArrayList<>();
            // The exact encoding is prepared only when switching to exact mode with a sample
            // present; null blocks every ITEM-to-EXACT_ITEM conversion.
            String sampleId = sample.isEmpty()
                ? null
                : itemId(sample).toString();
            String exact = !fuzzy && sampleId != null
                ? ExactItemBridge.encode(sample)
                : null;
            int converted = 0;
            for (FilterRule rule : current().rules()) {
                FilterRule next = rule;
                // Going fuzzy, exact rules whose registry id can be recovered become plain ITEM
                // rules; going exact, only ITEM rules naming the sample's id are rewritten, using
                // the sample's encoding.
                if (
                    fuzzy &&
                        rule.kind() ==
                            FilterRule.Kind.EXACT_ITEM
                ) {
                    String id =
                        ExactItemBridge.registryId(
                            rule.value()
                        );
                    if (id != null) {
                        next = new FilterRule(
                            FilterRule.Kind.ITEM,
                            id,
                            rule.exclude()
                        );
                        converted++;
                    }
                } else if (
                    !fuzzy &&
                        rule.kind() ==
                            FilterRule.Kind.ITEM &&
                        sampleId != null &&
                        sampleId.equals(rule.value()) &&
                        exact != null
                ) {
                    next = new FilterRule(
                        FilterRule.Kind.EXACT_ITEM,
                        exact,
                        rule.exclude()
                    );
                    converted++;
                }
                // Conversion can produce duplicates, e.g. two exact rules for differently
                // enchanted copies of one item both become the same ITEM rule; only the first is
                // kept, though both were counted as converted.
                if (!changed.contains(next)) {
                    changed.add(next);
                }
            }
            FilterCategory old = current();
            replace(new FilterCategory(
                old.name(),
                old.iconItemId(),
                changed,
                old.mode()
            ));
            message(
                (fuzzy ? "模糊匹配" : "精确匹配") +
                    "；更新了 " + converted + " 条物品规则",
                false
            );
        }
        // The item option switches between ITEM and EXACT_ITEM with the flag, so the options are
        // rebuilt and the selection starts over.
        attributeIndex = 0;
        refreshOptions();
        rebuildWidgets();
    }

    /**
     * Sets the category icon to the sample's item id; renderBg reads the icon from the card each
     * frame, so no rebuild is needed.
     */
    private void useSampleAsIcon() {
        if (
            !hasCategory() ||
                sample.isEmpty()
        ) {
            message("先选择分类和参考物品", true);
            return;
        }
        if (!commitName()) {
            return;
        }
        FilterCategory old = current();
        replace(new FilterCategory(
            old.name(),
            itemId(sample).toString(),
            old.rules(),
            old.mode()
        ));
        message("分类图标已更换", false);
    }

    /**
     * Builds a rule from the option and appends it, refusing with a notice when no category
     * exists, the name is invalid, the rule data is rejected, the rule already exists or the
     * category holds 256 rules.
     */
    private void addRule(
        AttributeOption option,
        boolean inverse
    ) {
        if (!hasCategory()) {
            message("先新建分类", true);
            return;
        }
        if (!commitName()) {
            return;
        }
        FilterRule rule;
        // The FilterRule constructor may reject the option's value; its exception message is shown
        // to the player.
        try {
            rule = new FilterRule(
                option.kind(),
                option.value(),
                inverse
            );
        } catch (IllegalArgumentException e) {
            message(
                "属性数据无效：" + e.getMessage(),
                true
            );
            return;
        }
        List<FilterRule> list = new ArrayList<>(
            current().rules()
        );
        if (list.contains(rule)) {
            message("这条规则已经存在", false);
            return;
        }
        if (list.size() >= 256) {
            message("分类最多 256 条规则", true);
            return;
        }
        list.add(rule);
        FilterCategory old = current();
        replace(new FilterCategory(
            old.name(),
            old.iconItemId(),
            list,
            old.mode()
        ));
        // Scrolls to the end so the new rule is visible, e.g. 8 rules give offset 3, showing rules
        // 4 to 8.
        ruleOffset = Math.max(0, list.size() - RULE_ROWS);
        message(
            (inverse ? "排除：" : "包含：") +
                option.title().getString(),
            false
        );
        rebuildWidgets();
    }

    /**
     * The index was captured when the row was built, so it is range-checked against the current
     * rules; the offset is left alone and rebuildRulePanel clamps it.
     */
    private void deleteRule(int ruleIndex) {
        if (!hasCategory() || !commitName()) {
            return;
        }
        List<FilterRule> list = new ArrayList<>(
            current().rules()
        );
        if (
            ruleIndex < 0 ||
                ruleIndex >= list.size()
        ) {
            return;
        }
        list.remove(ruleIndex);
        FilterCategory old = current();
        replace(new FilterCategory(
            old.name(),
            old.iconItemId(),
            list,
            old.mode()
        ));
        rebuildWidgets();
    }

    /**
     * Registry key of the stack's item, e.g. a namespace and a path such as minecraft:stone.
     */
    private static ResourceLocation itemId(
        ItemStack stack
    ) {
        return BuiltInRegistries.ITEM.getKey(
            stack.getItem()
        );
    }

    /**
     * Called every tick, so an unchanged stack returns early instead of rebuilding the screen each
     * tick.
     */
    private void setSample(ItemStack next) {
        if (ItemStack.matches(sample, next)) {
            return;
        }
        // Keeps the text in the name box so the rebuild below cannot drop an uncommitted name.
        String pendingName = name == null
            ? null
            : name.getValue();
        // Stores a one-item copy so later changes to the slot's stack do not alter the sample.
        sample = next.isEmpty()
            ? ItemStack.EMPTY
            : next.copyWithCount(1);
        attributeIndex = 0;
        refreshOptions();
        rebuildWidgets();
        if (pendingName != null && hasCategory()) {
            name.setValue(pendingName);
        }
        message(
            sample.isEmpty()
                ? "参考槽已清空"
                : "已放入参考物品：" +
                    sample.getHoverName()
                        .getString(),
            false
        );
    }

    /**
     * Rebuilds the option list from the sample in a fixed order: mod, item or exact item, item
     * tags sorted by title, the food, damageable, damaged and enchanted flags, fluid and its tags,
     * then CreateAttributeBridge attributes. An empty sample leaves the list empty.
     */
    private void refreshOptions() {
        attributes.clear();
        if (sample.isEmpty()) {
            return;
        }
        ResourceLocation id = itemId(sample);
        // Shows the mod's display name when a loaded mod has the namespace as its id, otherwise
        // the namespace itself; the rule stores the namespace either way.
        String modName = ModList.get()
            .getModContainerById(id.getNamespace())
            .map(m -> m.getModInfo().getDisplayName())
            .orElse(id.getNamespace());
        attributes.add(new AttributeOption(
            Component.literal("所属模组：" + modName),
            FilterRule.Kind.MOD,
            id.getNamespace()
        ));
        // Fuzzy mode offers the plain item id; exact mode offers the encoded stack, or nothing
        // when ExactItemBridge cannot encode it.
        if (fuzzy) {
            attributes.add(new AttributeOption(
                Component.literal(
                    "物品种类：" +
                        sample.getHoverName()
                            .getString()
                ),
                FilterRule.Kind.ITEM,
                id.toString()
            ));
        } else {
            String encoded =
                ExactItemBridge.encode(sample);
            if (encoded != null) {
                attributes.add(new AttributeOption(
                    Component.literal(
                        "完全相同：" +
                            sample
                                .getHoverName()
                                .getString()
                    ),
                    FilterRule.Kind.EXACT_ITEM,
                    encoded
                ));
            }
        }
        sample.getTags()
            .map(tag -> new AttributeOption(
                Component.literal(
                    "标签：" + tag.location()
                ),
                FilterRule.Kind.TAG,
                tag.location().toString()
            ))
            .sorted(
                Comparator.comparing(
                    a -> a.title().getString()
                )
            )
            .forEach(attributes::add);
        if (sample.has(DataComponents.FOOD)) {
            attributes.add(new AttributeOption(
                Component.literal("可食用"),
                FilterRule.Kind.FOOD,
                "true"
            ));
        }
        if (sample.isDamageableItem()) {
            attributes.add(new AttributeOption(
                Component.literal("可损坏"),
                FilterRule.Kind.DAMAGEABLE,
                "true"
            ));
        }
        if (sample.isDamaged()) {
            attributes.add(new AttributeOption(
                Component.literal("已损坏"),
                FilterRule.Kind.DAMAGED,
                "true"
            ));
        }
        if (sample.isEnchanted()) {
            attributes.add(new AttributeOption(
                Component.literal("已附魔"),
                FilterRule.Kind.ENCHANTED,
                "true"
            ));
        }
        // Fluid options appear only when FluidSampleSupport finds a fluid for the sample; fluid
        // tags keep the stream's order and are not sorted.
        Fluid fluid =
            FluidSampleSupport.findFluid(sample);
        if (fluid != null) {
            ResourceLocation fluidId =
                BuiltInRegistries.FLUID.getKey(
                    fluid
                );
            attributes.add(new AttributeOption(
                Component.literal(
                    "流体：" + fluidId
                ),
                FilterRule.Kind.FLUID,
                fluidId.toString()
            ));
            fluid.defaultFluidState()
                .getTags()
                .map(tag -> new AttributeOption(
                    Component.literal(
                        "流体标签：" +
                            tag.location()
                    ),
                    FilterRule.Kind.FLUID_TAG,
                    tag.location().toString()
                ))
                .forEach(attributes::add);
        }
        // Labels and values come as given by the bridge and are stored as CREATE_ATTRIBUTE rules.
        for (
            CreateAttributeBridge.Attribute
                attribute : CreateAttributeBridge
                    .getSampleAttributes(sample)
        ) {
            attributes.add(new AttributeOption(
                Component.literal(
                    attribute.label()
                ),
                FilterRule.Kind.CREATE_ATTRIBUTE,
                attribute.value()
            ));
        }
    }

    /**
     * Maps each rule kind to its display text; MOD looks up the display name the same way
     * refreshOptions does, and EXACT_ITEM and CREATE_ATTRIBUTE are described by their bridges.
     */
    private static String ruleDescription(
        FilterRule rule
    ) {
        return switch (rule.kind()) {
            case MOD -> "模组：" +
                ModList.get()
                    .getModContainerById(
                        rule.value()
                    )
                    .map(m -> m
                        .getModInfo()
                        .getDisplayName())
                    .orElse(rule.value());
            case ITEM ->
                "物品：" +
                    rule.value() + "（模糊）";
            case EXACT_ITEM ->
                ExactItemBridge.describe(
                    rule.value()
                );
            case TAG -> "标签：" + rule.value();
            case FLUID ->
                "流体：" + rule.value();
            case FLUID_TAG ->
                "流体标签：" + rule.value();
            case FOOD -> "可食用";
            case DAMAGEABLE -> "可损坏";
            case DAMAGED -> "已损坏";
            case ENCHANTED -> "已附魔";
            case CREATE_ATTRIBUTE ->
                CreateAttributeBridge.describe(
                    rule.value()
                );
        };
    }

    /**
     * Commits the name, then sends the whole encoded card with the menu's container id; a
     * RuntimeException from encoding or sending becomes an error notice, and success shows no
     * notice.
     */
    private void saveCard() {
        if (!commitName()) {
            return;
        }
        try {
            PacketDistributor.sendToServer(
                new SaveCardPayload(
                    menu.containerId,
                    CardWireCodec.encode(working)
                )
            );
        } catch (RuntimeException ex) {
            message(
                "保存失败：" + ex.getMessage(),
                true
            );
        }
    }

    /**
     * Sends a left pickup click on the reference slot through the game mode so the server applies
     * it, then resyncs the sample from the menu; does nothing until the client, game mode and
     * player exist.
     */
    private void clearReference() {
        if (
            minecraft == null ||
                minecraft.gameMode == null ||
                minecraft.player == null
        ) {
            return;
        }
        minecraft.gameMode.handleInventoryMouseClick(
            menu.containerId,
            CardEditorMenu.REFERENCE_SLOT,
            0,
            ClickType.PICKUP,
            minecraft.player
        );
        setSample(menu.referenceItem());
    }

    /**
     * Resyncs the sample from the reference slot every tick and counts down the notice.
     */
    @Override
    protected void containerTick() {
        super.containerTick();
        setSample(menu.referenceItem());
        if (noticeTicks > 0) {
            noticeTicks--;
        }
    }

    @Override
    protected void slotClicked(
        Slot slot,
        int slotId,
        int button,
        ClickType type
    ) {
        super.slotClicked(
            slot,
            slotId,
            button,
            type
        );
        // Only a left pickup on a player slot starts the cursor preview, read from the slot after
        // super has handled the click.
        if (
            slot != null &&
                menu.isPlayerSlot(slotId) &&
                button == 0 &&
                type == ClickType.PICKUP
        ) {
            dragged = slot.getItem()
                .copyWithCount(1);
        }
        // The click may have changed the reference slot, so the sample is resynced at once instead
        // of waiting for the next tick.
        setSample(menu.referenceItem());
    }

    @Override
    public boolean mouseReleased(
        double mouseX,
        double mouseY,
        int button
    ) {
        // A press taken by the selector or rule panel ends here: the release goes only to the rule
        // widgets and never reaches the container screen.
        if (ruleMouseDown) {
            ruleMouseDown = false;
            for (AbstractWidget widget : ruleWidgets) {
                widget.mouseReleased(
                    mouseX,
                    mouseY,
                    button
                );
            }
            return true;
        }
        boolean result = super.mouseReleased(
            mouseX,
            mouseY,
            button
        );
        // Ends the cursor preview started in slotClicked.
        dragged = ItemStack.EMPTY;
        return result;
    }

    @Override
    public boolean mouseClicked(
        double mx,
        double my,
        int button
    ) {
        // Right clicks are offered to the selector directly before anything else.
        if (
            button == 1 &&
                selector != null &&
                selector.mouseClicked(
                    mx,
                    my,
                    button
                )
        ) {
            ruleMouseDown = true;
            return true;
        }
        // Every click inside the rule panel is consumed, even on empty space, so it never reaches
        // the container screen's own click handling; the rule widgets are not in the screen's
        // child list and get it only from this loop.
        if (
            new Rect(
                left() +
                    CardEditorLayout.RULE_PANEL.x(),
                top() +
                    CardEditorLayout.RULE_PANEL.y(),
                CardEditorLayout.RULE_PANEL.width(),
                CardEditorLayout.RULE_PANEL.height()
            ).contains(mx, my)
        ) {
            ruleMouseDown = true;
            for (AbstractWidget widget : ruleWidgets) {
                if (
                    widget.mouseClicked(
                        mx,
                        my,
                        button
                    )
                ) {
                    return true;
                }
            }
            return true;
        }
        return super.mouseClicked(
            mx,
            my,
            button
        );
    }

    @Override
    public boolean mouseDragged(
        double mx,
        double my,
        int button,
        double dx,
        double dy
    ) {
        // Drags are swallowed while the selector or rule panel owns the press.
        return ruleMouseDown ||
            super.mouseDragged(
                mx,
                my,
                button,
                dx,
                dy
            );
    }

    @Override
    public boolean mouseScrolled(
        double mx,
        double my,
        double dx,
        double dy
    ) {
        // Over the rule list, each scroll step moves one row: scrolling down (negative dy) shows
        // later rules.
        if (
            ruleArea != null &&
                ruleArea.contains(mx, my) &&
                dy != 0
        ) {
            int max = hasCategory()
                ? Math.max(
                    0,
                    current().rules().size() -
                        RULE_ROWS
                )
                : 0;
            // Clamps to the last full page, e.g. 9 rules give max 4, so scrolling down at offset 4
            // stays at 4 and nothing is rebuilt; the event is still consumed.
            int next = Math.max(
                0,
                Math.min(
                    max,
                    ruleOffset +
                        (dy < 0 ? 1 : -1)
                )
            );
            if (next != ruleOffset) {
                ruleOffset = next;
                rebuildRulePanel();
            }
            return true;
        }
        // Outside the rule list only the selector may take the scroll; the superclass is not
        // asked.
        return selector != null &&
            selector.mouseScrolled(
                mx,
                my,
                dx,
                dy
            );
    }

    @Override
    public boolean keyPressed(
        int keyCode,
        int scanCode,
        int modifiers
    ) {
        // While the name box has focus every key except 256 (GLFW's Escape) goes to the box, so
        // typing cannot trigger screen shortcuts, while Escape still reaches the screen; the box's
        // result is returned even when it did not use the key.
        if (
            name != null &&
                name.isFocused() &&
                keyCode != 256
        ) {
            return name.keyPressed(
                keyCode,
                scanCode,
                modifiers
            );
        }
        return super.keyPressed(
            keyCode,
            scanCode,
            modifiers
        );
    }

    /**
     * Dims the whole window, then draws the editor's panels behind the widgets.
     */
    @Override
    public void renderBackground(
        GuiGraphics g,
        int mx,
        int my,
        float tick
    ) {
        g.fill(
            0,
            0,
            width,
            height,
            0xA8000000
        );
        renderBg(g, tick, mx, my);
    }

    @Override
    protected void renderBg(
        GuiGraphics g,
        float tick,
        int mx,
        int my
    ) {
        // Draws the config panel, title bar, name background, category counter, icon, reference
        // slot, notice, inventory panel and rule panel, all offset from the screen's top-left
        // corner.
        int x = left(), y = top();
        RsUi.panel(g, x, y, W, CardEditorLayout.CONFIG_HEIGHT);
        g.fill(
            x + 4,
            y + 4,
            x + W - 4,
            y + 16,
            0xFFD5D5D0
        );
        String title = "过滤升级";
        g.drawString(
            this.font,
            title,
            x +
                (W -
                    this.font.width(title)) /
                2,
            y + 4,
            0xFF404040,
            false
        );
        g.fill(
            x +
                CardEditorLayout.NAME.x(),
            y +
                CardEditorLayout.NAME.y(),
            x +
                CardEditorLayout.NAME.x() +
                CardEditorLayout.NAME
                    .width(),
            y +
                CardEditorLayout.NAME.y() +
                CardEditorLayout.NAME
                    .height(),
            0xFFF0F0EA
        );
        // One-pixel dark line along the top edge of the name background.
        g.fill(
            x +
                CardEditorLayout.NAME.x(),
            y +
                CardEditorLayout.NAME.y(),
            x +
                CardEditorLayout.NAME.x() +
                CardEditorLayout.NAME
                    .width(),
            y +
                CardEditorLayout.NAME.y() +
                1,
            0xFF777B7B
        );
        if (hasCategory()) {
            // Shows the 1-based position, e.g. "2/5" for index 1 of 5 categories.
            String position =
                (category + 1) +
                    "/" +
                    working
                        .categories()
                        .size();
            g.drawString(
                this.font,
                position,
                x + W - 8 - font.width(position),
                y + 4,
                0xFF606060,
                false
            );
        }
        if (hasCategory()) {
            // Falls back to paper when the stored icon id cannot be parsed or names no registered
            // item.
            ResourceLocation icon =
                ResourceLocation.tryParse(
                    current().iconItemId()
                );
            ItemStack stack =
                icon != null &&
                    BuiltInRegistries.ITEM.containsKey(
                        icon
                    )
                    ? new ItemStack(
                        BuiltInRegistries.ITEM.get(
                            icon
                        )
                    )
                    : new ItemStack(
                        Items.PAPER
                    );
            g.pose().pushPose();
            g.pose()
                .translate(
                    x + 5,
                    y + 2,
                    0
                );
            // Scales the 16-pixel item render to 10 pixels so it fits the title bar.
            g.pose().scale(0.625F, 0.625F, 0.625F);
            g.renderItem(stack, 0, 0);
            g.pose().popPose();
        }
        slotFrame(
            g,
            x + CardEditorLayout.REFERENCE_X,
            y + CardEditorLayout.REFERENCE_Y
        );
        // The notice is cut to 258 pixels by EditorText.fit so long messages stay inside the
        // panel.
        if (noticeTicks > 0) {
            g.drawString(
                this.font,
                EditorText.fit(notice, 258, font::width),
                x + 42,
                y + 75,
                isError
                    ? 0xFF9A2222
                    : 0xFF504B42,
                false
            );
        }
        RsUi.panel(
            g,
            x +
                CardEditorLayout.INVENTORY.x(),
            y +
                CardEditorLayout.INVENTORY.y(),
            CardEditorLayout.INVENTORY.width(),
            CardEditorLayout.INVENTORY.height()
        );
        g.drawString(
            this.font,
            "物品栏",
            x +
                CardEditorLayout.INVENTORY.x() +
                8,
            y +
                CardEditorLayout.INVENTORY.y() +
                6,
            0xFF484848,
            false
        );
        // Frames are drawn for the first PLAYER_SLOT_COUNT menu slots, taken to be the player's
        // inventory.
        for (int i = 0; i < CardEditorMenu.PLAYER_SLOT_COUNT; i++) {
            Slot slot = menu.getSlot(i);
            slotFrame(
                g,
                x + slot.x,
                y + slot.y
            );
        }
        RsUi.panel(
            g,
            x +
                CardEditorLayout.RULE_PANEL.x(),
            y +
                CardEditorLayout.RULE_PANEL.y(),
            CardEditorLayout.RULE_PANEL.width(),
            CardEditorLayout.RULE_PANEL.height()
        );
        int count = hasCategory()
            ? current().rules().size()
            : 0;
        g.drawString(
            this.font,
            "已选规则 " + count,
            x +
                CardEditorLayout.RULE_PANEL.x() +
                5,
            y +
                CardEditorLayout.RULE_PANEL.y() +
                6,
            0xFF504B42,
            false
        );
        if (count == 0) {
            g.drawString(
                this.font,
                "尚无规则",
                x +
                    CardEditorLayout.RULE_LIST.x() +
                    5,
                y +
                    CardEditorLayout.RULE_LIST.y() +
                    4,
                0xFF787369,
                false
            );
        } else {
            // Shows the visible range, e.g. offset 2 with 9 rules gives "3–7/9".
            g.drawString(
                this.font,
                (ruleOffset + 1) +
                    "–" +
                    Math.min(
                        count,
                        ruleOffset + RULE_ROWS
                    ) +
                    "/" +
                    count,
                x +
                    CardEditorLayout.RULE_PANEL.x() +
                    5,
                y +
                    CardEditorLayout.RULE_PANEL.y() +
                    96,
                0xFF777166,
                false
            );
        }
    }

    private static void slotFrame(
        GuiGraphics g,
        int x,
        int y
    ) {
        RsUi.slot(g, x, y);
    }

    /**
     * Left empty so the container screen's default title and inventory labels are not drawn over
     * the custom panels.
     */
    @Override
    protected void renderLabels(
        GuiGraphics g,
        int mx,
        int my
    ) {}

    /**
     * Wraps each line to the screen width minus 24, kept between 80 and 340 pixels, e.g. 300 gives
     * 276, 400 gives 340 and 90 gives 80.
     */
    private List<FormattedCharSequence> wrapTooltip(
        List<Component> lines
    ) {
        int pixels = Math.max(80, Math.min(340, width - 24));
        return lines.stream()
            .flatMap(line -> font.split(line, pixels).stream())
            .toList();
    }

    /**
     * Tooltips are chosen in priority order: selector, rule rows, reference slot, then the
     * container screen's own slot tooltips.
     */
    @Override
    protected void renderTooltip(
        GuiGraphics g,
        int mx,
        int my
    ) {
        List<Component> candidates = candidateTooltipAt(mx, my, 16);
        if (!candidates.isEmpty()) {
            List<FormattedCharSequence> wrapped = wrapTooltip(candidates);
            // Tries 16 entries first, then 15 down to 3, until the wrapped lines at 9 pixels each
            // fit within height - 20, e.g. at most 20 lines on a 200-pixel-tall screen.
            int entries = 15;
            while (wrapped.size() * 9 > height - 20 && entries >= 3) {
                wrapped = wrapTooltip(candidateTooltipAt(mx, my, entries--));
            }
            g.renderTooltip(font, wrapped, mx, my);
            return;
        }
        for (int i = 0; i < ruleWidgets.size(); i++) {
            AbstractWidget widget = ruleWidgets.get(i);
            if (!widget.isMouseOver(mx, my)) {
                continue;
            }
            // Odd widgets are delete buttons; even ones map back to rule ruleOffset + i / 2, e.g.
            // index 4 is the third visible rule.
            if ((i & 1) == 1) {
                g.renderComponentTooltip(font, List.of(
                    Component.literal("删除这条规则")
                ), mx, my);
            } else if (hasCategory()) {
                FilterRule rule = current().rules().get(ruleOffset + i / 2);
                List<Component> lines = RuleClipboard.tooltip(
                    rule.kind(), ruleDescription(rule), rule.value(), rule.exclude()
                ).stream().map(Component::literal).map(Component.class::cast).toList();
                g.renderTooltip(font, wrapTooltip(lines), mx, my);
            }
            return;
        }
        // The hover area is the 18-pixel square around the reference slot, one pixel outside it on
        // each side.
        if (
            new Rect(left() +
                CardEditorLayout.REFERENCE_X -
                1, top() +
                CardEditorLayout.REFERENCE_Y -
                1, 18, 18).contains(
                mx,
                my
            )
        ) {
            List<Component> lines = new ArrayList<>();
            if (!sample.isEmpty()) {
                lines.add(sample.getHoverName());
            }
            lines.add(Component.literal(
                "从背包点选样本；点击此槽清空"
            ));
            lines.add(Component.literal(
                "样本不消耗物品，也不永久保存"
            ));
            g.renderComponentTooltip(font, lines, mx, my);
        } else {
            super.renderTooltip(g, mx, my);
        }
    }

    /**
     * Rule widgets are drawn after super so they sit above the panels, the cursor preview is
     * centred on the mouse by the 8-pixel offset, and tooltips come last so they cover everything.
     */
    @Override
    public void render(
        GuiGraphics g,
        int mx,
        int my,
        float tick
    ) {
        super.render(
            g,
            mx,
            my,
            tick
        );
        for (AbstractWidget widget : ruleWidgets) {
            widget.render(
                g,
                mx,
                my,
                tick
            );
        }
        if (!dragged.isEmpty()) {
            g.renderItem(
                dragged,
                mx - 8,
                my - 8
            );
        }
        renderTooltip(g, mx, my);
    }

    /**
     * Keeps the game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
