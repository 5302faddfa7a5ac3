// Stand-in for Minecraft 1.21.1's FeatureFlagSet: the stand-in has one feature set, everything enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
