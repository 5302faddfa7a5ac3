/*
 * Menu for editing a filter card held in the player's selected hotbar slot. The player's 36
 * inventory slots are shown but locked; clicking one only copies its stack into a single ghost
 * reference slot, and clicking that slot clears it. No click ever reaches the base class's
 * item-moving logic. stillValid closes the menu as soon as the held card changes or moves.
 */
package dev.velvelia.minecraft.menu;

import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The configuration UI uses the player's 36 slots only as object-free reference states.
 *  The menu intentionally exposes no player-item transfer or container pickup path. */
public final class CardEditorMenu extends AbstractContainerMenu {
    public static final int WIDTH = CardEditorLayout.WIDTH;
    public static final int HEIGHT = CardEditorLayout.HEIGHT;
    /**
     * Menu slot ids 0 to 35 are the player slots and id 36 is the reference slot, because the
     * constructor adds every player slot before the reference slot.
     */
    public static final int PLAYER_SLOT_COUNT = 36;
    public static final int REFERENCE_SLOT = PLAYER_SLOT_COUNT;
    public static final int INVENTORY_X = CardEditorLayout.INVENTORY_X;
    public static final int INVENTORY_Y = CardEditorLayout.INVENTORY_Y;
    public static final int HOTBAR_Y = CardEditorLayout.HOTBAR_Y;
    public static final int REFERENCE_X = CardEditorLayout.REFERENCE_X;
    public static final int REFERENCE_Y = CardEditorLayout.REFERENCE_Y;

    private final Inventory playerInventory;
    private final int cardInventorySlot;
    private final ItemStack editingCard;
    private final FilterCard initialCard;
    private final SimpleContainer reference = new SimpleContainer(1);

    /**
     * Network constructor: it reads the card's inventory slot as a varint and then the encoded
     * card as a string capped at CardWireCodec.MAX_ENCODED_CHARS, so the sender must write these
     * two fields in that order. The stack being edited is taken from the player's selected item.
     */
    public CardEditorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(MultiFilterMod.CARD_EDITOR_MENU.get(), containerId, inventory, buffer.readVarInt(),
            inventory.getSelected(), CardWireCodec.decode(buffer.readUtf(CardWireCodec.MAX_ENCODED_CHARS)));
    }

    /**
     * Starts from the card data stored on the stack, converted through forEditing().
     */
    public CardEditorMenu(int containerId, Inventory inventory, int cardInventorySlot, ItemStack editingCard) {
        this(MultiFilterMod.CARD_EDITOR_MENU.get(), containerId, inventory, cardInventorySlot,
            editingCard, CardComponents.read(editingCard).forEditing());
    }

    public CardEditorMenu(int containerId, Inventory inventory, int cardInventorySlot,
                          ItemStack editingCard, FilterCard initialCard) {
        this(MultiFilterMod.CARD_EDITOR_MENU.get(), containerId, inventory, cardInventorySlot,
            editingCard, initialCard);
    }

    CardEditorMenu(MenuType<?> menuType, int containerId, Inventory inventory, int cardInventorySlot,
                   ItemStack editingCard, FilterCard initialCard) {
        super(menuType, containerId);
        this.playerInventory = inventory;
        this.cardInventorySlot = cardInventorySlot;
        this.editingCard = editingCard;
        this.initialCard = initialCard;
        // Menu ids 0 to 26 map to inventory indexes 9 to 35; for example, row 1, column 2 is index
        // 20, drawn at x 51, y 162.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addPlayerSlot(column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18);
            }
        }
        // Hotbar indexes 0 to 8 become menu ids 27 to 35 on the HOTBAR_Y row.
        for (int column = 0; column < 9; column++) {
            addPlayerSlot(column, INVENTORY_X + column * 18, HOTBAR_Y);
        }
        addSlot(new GhostReferenceSlot(reference, REFERENCE_X, REFERENCE_Y));
    }

    private void addPlayerSlot(int index, int x, int y) {
        // Placing and picking up are both refused, so these slots can only be read.
        addSlot(new Slot(playerInventory, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });
    }

    public FilterCard initialCard() {
        return initialCard;
    }

    public ItemStack editingCard() {
        return editingCard;
    }

    public ItemStack referenceItem() {
        return reference.getItem(0);
    }

    /**
     * Works on menu slot ids, not on inventory indexes.
     */
    public boolean isPlayerSlot(int slotId) {
        return slotId >= 0 && slotId < PLAYER_SLOT_COUNT;
    }

    private void selectReference(ItemStack stack) {
        getSlot(REFERENCE_SLOT).set(stack);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks from any player other than the inventory's owner are ignored.
        if (player != playerInventory.player) return;
        if (isPlayerSlot(slotId)) {
            // Only a plain left click or a shift-click on a non-empty slot picks a reference;
            // right clicks, empty slots and other click types leave the current reference
            // unchanged.
            if ((clickType == ClickType.PICKUP && button == 0) || clickType == ClickType.QUICK_MOVE) {
                ItemStack source = getSlot(slotId).getItem();
                if (!source.isEmpty()) selectReference(source);
            }
            return;
        }
        // A pickup or shift-click on the reference slot empties it. Any other id, such as a click
        // outside the slots, has no effect, because super.clicked is never called.
        if (slotId == REFERENCE_SLOT && (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE)) {
            selectReference(ItemStack.EMPTY);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotId) {
        // Shift-clicks follow the same click rules and always report that nothing moved.
        clicked(slotId, 0, ClickType.QUICK_MOVE, player);
        return ItemStack.EMPTY;
    }

    @Override
    public boolean canDragTo(Slot slot) {
        return false;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // The identity comparison also closes the menu when the stack object in the card slot is
        // replaced, not only when it becomes empty or another hotbar slot is selected.
        return player == playerInventory.player
            && playerInventory.selected == cardInventorySlot
            && !editingCard.isEmpty()
            && playerInventory.getItem(cardInventorySlot) == editingCard;
    }

    @Override
    public void removed(Player player) {
        // Clears the ghost reference so its item does not stay in the container after the menu
        // closes.
        reference.clearContent();
        super.removed(player);
    }
}
