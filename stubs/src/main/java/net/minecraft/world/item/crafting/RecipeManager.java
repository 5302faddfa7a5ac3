// Stand-in for Minecraft 1.21.1's RecipeManager: reads data/*/recipe/*.json from the class path (on first use)
// and makes each recipe through the serializer registered under its "type".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.data.ClassPathData;

public class RecipeManager {
    private static final Logger LOGGER = Logger.getLogger(RecipeManager.class.getName());
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byId;

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** A file whose type has no serializer, or that its serializer refuses, is skipped and logged, as in the game. */
    private synchronized Map<ResourceLocation, RecipeHolder<?>> recipes() {
        if (byId == null) {
            Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
            for (Map.Entry<ResourceLocation, JsonObject> file : ClassPathData.jsonFiles("data", "recipe").entrySet()) {
                try {
                    ResourceLocation type = ResourceLocation.parse(file.getValue().get("type").getAsString());
                    RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(type)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
                    // The holder keeps no id here, unlike the game's RecipeHolder, which carries
                    // the file's ResourceLocation.
                    loaded.put(file.getKey(), new RecipeHolder<>(serializer.fromJson(file.getValue())));
                } catch (RuntimeException exception) {
                    LOGGER.warning("Parsing error loading recipe " + file.getKey() + ": " + exception.getMessage());
                }
            }
            // Loaded once and kept for this manager's life; the game replaces its recipes on every
            // data pack reload, so files changed later are not seen here.
            byId = loaded;
        }
        return byId;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes().get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes().values()) {
            if (holder.value().getType() == type) found.add((RecipeHolder<T>) holder);
        }
        return found;
    }

    /** The first recipe of that type whose matches(...) accepts the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    /** The matching recipe's remaining items; without a recipe, the input stacks themselves. */
    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> recipe = getRecipeFor(type, input, level);
        if (recipe.isPresent()) return recipe.get().value().getRemainingItems(input);
        NonNullList<ItemStack> items = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < items.size(); i++) items.set(i, input.getItem(i));
        return items;
    }

    public HolderLookup.Provider registries() { return registries; }
}
