// Stand-in for Minecraft 1.21.1's FluidState: a fluid in the world, answering its type and tags.
package net.minecraft.world.level.material;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public boolean is(TagKey<Fluid> tag) { return type.builtInRegistryHolder().is(tag); }

    public Stream<TagKey<Fluid>> getTags() { return type.builtInRegistryHolder().tags(); }
}
