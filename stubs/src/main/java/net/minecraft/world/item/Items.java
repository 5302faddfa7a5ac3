// Stand-in for Minecraft 1.21.1's Items: the vanilla items the stand-in game and its tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Plain Items here; in the game stone and grass block are BlockItems that place their blocks.
     */
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item GRASS_BLOCK = register("grass_block", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item APPLE = register("apple",
        new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F).build()));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket",
        new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket",
        new BucketItem(Fluids.LAVA, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    /**
     * Only durability here; the game's diamond sword is a SwordItem with attack attributes.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));

    private Items() {}

    /** Registration happens in the static initialiser; BuiltInRegistries calls this to run it. */
    public static void bootstrap() {}

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }
}
