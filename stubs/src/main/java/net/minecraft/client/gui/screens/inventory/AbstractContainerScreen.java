// Stand-in for Minecraft 1.21.1's AbstractContainerScreen: a screen over a menu that lays itself out in the middle, draws
// the menu's slots, finds the slot under the mouse and hands slot clicks to the game mode as the game does (a click with an
// empty cursor acts on press, one with a carried stack on release; shift makes it a quick move; outside the image throws).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected final T menu;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;
    private boolean skipNextRelease;
    private boolean isQuickCrafting;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate((float) leftPos, (float) topPos, 0F);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                graphics.renderItem(slot.getItem(), slot.x, slot.y);
                if (isHovering(slot, mouseX, mouseY)) {
                    hoveredSlot = slot;
                }
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
        graphics.renderItem(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Title only, at a fixed 8, 6; the game draws it at titleLabelX and titleLabelY and also
        // draws the player inventory title.
        graphics.drawString(font, title.getString(), 8, 6, 0x404040, false);
    }

    /** The hovered slot's item tooltip, when the cursor is empty. */
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            ItemStack stack = hoveredSlot.getItem();
            graphics.renderComponentTooltip(font, getTooltipFromContainerItem(stack), x, y);
        }
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
    }

    @Override
    public final void tick() {
        // The game runs containerTick only while the player is alive and not removed, and
        // otherwise closes the container; this stub always runs it.
        containerTick();
    }

    protected void containerTick() {
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    /** The slot index to act on: the slot's, -999 outside the image, -1 for none. */
    private int target(Slot slot, double mouseX, double mouseY, int button) {
        if (slot != null) {
            return slot.index;
        }
        return hasClickedOutside(mouseX, mouseY, leftPos, topPos, button) ? -999 : -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        int index = target(slot, mouseX, mouseY, button);
        if ((button == 0 || button == 1) && index != -1) {
            if (menu.getCarried().isEmpty()) {
                ClickType type = index == -999 ? ClickType.THROW : hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
                slotClicked(slot, index, button, type);
                skipNextRelease = true;
            } else {
                // A carried stack is placed by one click on the release slot; the game instead
                // spreads it over every slot dragged across, and also handles double-click
                // collecting.
                isQuickCrafting = true;
            }
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        if (skipNextRelease) {
            skipNextRelease = false;
        } else if (isQuickCrafting && !menu.getCarried().isEmpty()) {
            Slot slot = findSlot(mouseX, mouseY);
            int index = target(slot, mouseX, mouseY, button);
            if (index != -1) {
                slotClicked(slot, index, button,
                    index != -999 && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            }
        }
        isQuickCrafting = false;
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        if (slot != null) {
            slotId = slot.index;
        }
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Fixed key code, scan code ignored; the game matches the bound inventory key and also
        // handles hotbar number keys and the drop key.
        if (keyCode == 69) { // the inventory key, E
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
