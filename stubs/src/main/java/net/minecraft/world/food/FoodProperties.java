// Stand-in for Minecraft 1.21.1's FoodProperties: what an edible item restores.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static final Codec<FoodProperties> CODEC = Codec.ofNbt(food -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("nutrition", food.nutrition());
        tag.putFloat("saturation", food.saturation());
        if (food.canAlwaysEat()) tag.putBoolean("can_always_eat", true);
        return tag;
    }, tag -> {
        // Unlike the game's codec, this stub reads a missing saturation as 0 and accepts a
        // negative nutrition, where the game rejects both.
        if (!(tag instanceof CompoundTag food) || !food.contains("nutrition", 99)) {
            throw new IllegalArgumentException("Not food: " + tag);
        }
        return new FoodProperties(food.getInt("nutrition"), food.getFloat("saturation"), food.getBoolean("can_always_eat"));
    });

    public static class Builder {
        private int nutrition;
        private float saturationModifier;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, false);
        }
    }
}
