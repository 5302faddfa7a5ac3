// Stand-in for Minecraft 1.21.1's ClickType: the kinds of inventory click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    THROW
}
