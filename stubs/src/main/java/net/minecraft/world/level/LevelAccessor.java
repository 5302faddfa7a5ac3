// Stand-in for Minecraft 1.21.1's LevelAccessor: what level events hand out.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
