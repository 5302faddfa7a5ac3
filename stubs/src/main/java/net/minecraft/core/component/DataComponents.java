// Stand-in for Minecraft 1.21.1's DataComponents: the vanilla item components the mod and the stand-in read.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Any int passes Codec.INT here; the game limits this to 1 to 99.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
        b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
        b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
        b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Plain text via getString here, so styling is lost; the game saves and syncs full components.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
        b -> b.persistent(Codec.STRING.xmap(Component::literal, Component::getString))
            .networkSynchronized(ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString)));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
        b -> b.persistent(ItemEnchantments.CODEC).networkSynchronized(ByteBufCodecs.fromCodec(ItemEnchantments.CODEC)));
    public static final DataComponentType<FoodProperties> FOOD = register("food",
        b -> b.persistent(FoodProperties.CODEC).networkSynchronized(ByteBufCodecs.fromCodec(FoodProperties.CODEC)));

    private DataComponents() {}

    /** Registration happens in the static initialiser; BuiltInRegistries calls this to run it. */
    public static void bootstrap() {}

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name,
            builder.apply(DataComponentType.<T>builder()).build());
    }
}
