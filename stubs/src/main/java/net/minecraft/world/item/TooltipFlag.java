// Stand-in for Minecraft 1.21.1's TooltipFlag: whether a tooltip is the normal or the advanced (F3+H) one; only the
// normal one is shown.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
