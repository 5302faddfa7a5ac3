// Stand-in for Minecraft 1.21.1's HolderLookup: the Provider of registries that saving and loading are given.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
