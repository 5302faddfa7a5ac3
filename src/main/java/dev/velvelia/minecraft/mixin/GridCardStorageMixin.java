/*
 * Adds installed-card item stack slots to the shared network node block entity base class and
 * writes them into its NBT alongside the block's own data. Because the base class is shared, every
 * accessor, save and load first checks that the instance is a grid block entity; other block
 * entities report empty slots, ignore writes and save no card data. Writes go through
 * rs2mf$setInstalledCard, which copies the stack and marks the block entity changed so that the
 * next save includes it.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;

import dev.velvelia.minecraft.storage.InstalledCardHolder;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the installed grid cards as real item stacks and persists them on the RS grid
 *  block entity itself; older saves with a single card are read into slot 0. */
@Mixin(value = AbstractBaseNetworkNodeContainerBlockEntity.class, remap = false)
public abstract class GridCardStorageMixin implements InstalledCardHolder {
    @Unique private static final String RS2MF_CARDS = "rs2multifilterCards";
    @Unique private static final String RS2MF_OLD_CARD = "rs2multifilterInstalledCard";
    /**
     * Slots start as EMPTY rather than null, so callers can test isEmpty directly.
     */
    @Unique private final ItemStack[] rs2mf$cards = {
        ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY
    };

    @Override
    public ItemStack rs2mf$getInstalledCard(int slot) {
        // Out-of-range slots and non-grid entities read as empty instead of failing.
        return valid(slot) && ((Object) this) instanceof AbstractGridBlockEntity
            ? rs2mf$cards[slot]
            : ItemStack.EMPTY;
    }

    @Override
    public void rs2mf$setInstalledCard(int slot, ItemStack stack) {
        if (!valid(slot) || !(((Object) this) instanceof AbstractGridBlockEntity)) return;
        // Storing a copy keeps later changes to the caller's stack from altering the installed
        // card.
        rs2mf$cards[slot] = stack.copy();
        ((AbstractBaseNetworkNodeContainerBlockEntity) (Object) this).setChanged();
    }

    @Unique
    private static boolean valid(int slot) {
        return slot >= 0 && slot < SLOT_COUNT;
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void rs2mf$saveCards(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        if (!(((Object) this) instanceof AbstractGridBlockEntity)) return;
        ListTag list = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Empty slots are skipped and each entry carries a slot byte to keep positions, so
            // cards in slots 0 and 2 become two entries tagged 0 and 2.
            if (rs2mf$cards[i].isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("slot", (byte) i);
            entry.put("stack", rs2mf$cards[i].save(registries));
            list.add(entry);
        }
        // The list is written even when it is empty, so a reload finds the new key and never falls
        // back to the single-card key.
        tag.put(RS2MF_CARDS, list);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void rs2mf$loadCards(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        if (!(((Object) this) instanceof AbstractGridBlockEntity)) return;
        // Clearing first makes any slot absent from the saved list load as empty.
        for (int i = 0; i < SLOT_COUNT; i++) {
            rs2mf$cards[i] = ItemStack.EMPTY;
        }
        if (tag.contains(RS2MF_CARDS, Tag.TAG_LIST)) {
            ListTag list = tag.getList(RS2MF_CARDS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // A missing slot byte reads as 0, and entries with out-of-range slots are dropped.
                int slot = entry.getByte("slot");
                if (!valid(slot)) continue;
                // parseOptional yields an empty stack for an empty compound.
                rs2mf$cards[slot] = ItemStack.parseOptional(registries, entry.getCompound("stack"));
            }
        } else if (tag.contains(RS2MF_OLD_CARD, Tag.TAG_COMPOUND)) {
            rs2mf$cards[0] = ItemStack.parseOptional(registries, tag.getCompound(RS2MF_OLD_CARD));
        }
    }
}
