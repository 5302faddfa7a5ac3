// Stand-in for Minecraft 1.21.1's CreativeModeTab: a creative inventory tab with a title and items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> displayItems = new ArrayList<>();

    protected CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public static Builder builder() { return new Builder(); }

    /** The items the tab lists; filled when the tab's contents are built. */
    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private Component displayName = Component.empty();

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(displayName); }
    }
}
