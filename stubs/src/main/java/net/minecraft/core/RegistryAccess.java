// Stand-in for Minecraft 1.21.1's RegistryAccess: the registries a level or server holds.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    interface Frozen extends RegistryAccess {}
}
