/*
 * Shows a list of tags seven per page. Clicking one passes it to onPick and returns to the
 * previous screen. The current page lives in page, and the paging buttons change it and call
 * rebuildWidgets. That re-runs init, which creates buttons only for the tags on that page.
 */
package dev.velvelia.minecraft.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TagPickerScreen extends Screen {
	private final Screen previous;
	private final List<String> tags;
	private final Consumer<String> onPick;
	private int page;

	public TagPickerScreen(Screen previous, List<String> tags, Consumer<String> onPick) {
		super(Component.literal("从副手物品选择标签"));
		this.previous = previous;
		// An unmodifiable copy, so later changes to the caller's list cannot shift the pages.
		this.tags = List.copyOf(tags);
		this.onPick = onPick;
	}

	@Override
	protected void init() {
		int left = width / 2 - 150;
		int top = height / 2 - 115;
		for (int index = 0; index < PAGE_SIZE; index++) {
			// Example: page 1, row 3 shows tag index 10; the loop stops early on a short last
			// page.
			int tagIndex = page * PAGE_SIZE + index;
			if (tagIndex >= tags.size()) {
				break;
			}
			String tag = tags.get(tagIndex);
			addRenderableWidget(Button.builder(Component.literal(tag), button -> {
						onPick.accept(tag);
						// Choosing a tag returns straight to the previous screen after the
						// callback runs.
						Minecraft.getInstance().setScreen(previous);
					})
					.bounds(left, top + index * 25, 300, 22).build());
		}
		addRenderableWidget(Button.builder(Component.literal("上一页"), button -> {
					page = Math.max(0, page - 1);
					rebuildWidgets();
				})
				.bounds(left, top + 183, 95, 20).build());
		addRenderableWidget(Button.builder(Component.literal("返回"), button -> onClose())
				.bounds(left + 101, top + 183, 98, 20).build());
		addRenderableWidget(Button.builder(Component.literal("下一页"), button -> {
					// The last page index is (size - 1) / 7. For example, 15 tags give pages 0 to
					// 2. With no tags, integer division gives 0, so page stays 0.
					page = Math.min((tags.size() - 1) / PAGE_SIZE, page + 1);
					rebuildWidgets();
				})
				.bounds(left + 205, top + 183, 95, 20).build());
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		graphics.drawCenteredString(font, "点击标签即可添加到当前过滤分类", width / 2, height / 2 - 134, 0xffffff);
		// Ceiling division gives the total: 15 tags make (15 + 6) / 7 = 3 pages. Math.max shows "1
		// / 1" for an empty list.
		graphics.drawCenteredString(
				font, "第 " + (page + 1) + " / " + Math.max(1, (tags.size() + PAGE_SIZE - 1) / PAGE_SIZE) + " 页",
				width / 2, height / 2 + 96, 0xaaaaaa);
	}

	@Override
	public void onClose() {
		// Closing returns to the previous screen rather than leaving the GUI.
		Minecraft.getInstance().setScreen(previous);
	}

	/**
	 * Seven 25-pixel rows end at top + 175, just above the paging row placed at top + 183.
	 */
	private static final int PAGE_SIZE = 7;
}
