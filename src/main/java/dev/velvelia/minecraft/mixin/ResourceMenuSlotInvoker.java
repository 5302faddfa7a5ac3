/*
 * Exposes the menu's protected addSlot so extra filter slots can be registered as real menu slots
 * by casting the menu to this interface.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.support.containermenu.AbstractResourceContainerMenu;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 调用官方 {@code addSlot}：把过滤槽登记成真实菜单槽。
 */
@Mixin(value = AbstractResourceContainerMenu.class, remap = false)
public interface ResourceMenuSlotInvoker {
    @Invoker("addSlot")
    Slot rs2mf$addFilterSlot(Slot slot);
}
