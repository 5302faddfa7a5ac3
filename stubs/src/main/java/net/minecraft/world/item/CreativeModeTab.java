// Stand-in for Minecraft 1.21.1's CreativeModeTab: a creative inventory tab and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    protected CreativeModeTab() {
    }

    public static Builder builder() { return new Builder(); }

    /** The items the tab lists; filled when the tab's contents are built. */
    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        public CreativeModeTab build() { return new CreativeModeTab(); }
    }
}
