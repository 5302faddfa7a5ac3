// Stand-in for Minecraft 1.21.1's RegistryAccess: the registries a level or server holds.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    interface Frozen extends RegistryAccess {}

    /** Every registry held in the given registry of registries, e.g. BuiltInRegistries.REGISTRY. */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
        };
    }
}
