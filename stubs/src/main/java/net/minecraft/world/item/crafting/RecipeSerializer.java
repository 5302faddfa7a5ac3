// Stand-in for Minecraft 1.21.1's RecipeSerializer: builds a recipe from its JSON file (the game does this
// through the serializer's codec).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T extends Recipe<?>> {
    T fromJson(JsonObject json);
}
