// Host action: a player's crafting grid (as in a crafting table): put stacks in its cells, read the result slot,
// take the result; taking uses one of each ingredient and puts the recipe's remaining items back, as the game's
// result slot does.
package standin.host;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public final class CraftingGrid {
    private final ServerPlayer player;
    private final int width;
    private final NonNullList<ItemStack> cells;

    public CraftingGrid(ServerPlayer player, int width, int height) {
        this.player = player;
        this.width = width;
        this.cells = NonNullList.withSize(width * height, ItemStack.EMPTY);
    }

    /** A 3x3 crafting table grid. */
    public static CraftingGrid table(ServerPlayer player) {
        return new CraftingGrid(player, 3, 3);
    }

    public CraftingGrid put(int cell, ItemStack stack) {
        cells.set(cell, stack);
        return this;
    }

    public ItemStack get(int cell) {
        return cells.get(cell);
    }

    private CraftingInput.Positioned input() {
        return CraftingInput.ofPositioned(width, cells.size() / width, List.copyOf(cells));
    }

    private Optional<RecipeHolder<CraftingRecipe>> recipe(CraftingInput input) {
        return player.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, player.serverLevel());
    }

    /** What the result slot shows: the first matching recipe's assembled stack, or empty. */
    public ItemStack result() {
        CraftingInput input = input().input();
        return recipe(input).map(holder -> holder.value().assemble(input, player.serverLevel().registryAccess()))
            .orElse(ItemStack.EMPTY);
    }

    /** Takes the result (empty when there is none) and updates the cells. */
    public ItemStack take() {
        ItemStack result = result();
        if (result.isEmpty()) return result;
        CraftingInput.Positioned positioned = input();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remaining = player.server.getRecipeManager()
            .getRemainingItemsFor(RecipeType.CRAFTING, input, player.serverLevel());
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int cell = x + positioned.left() + (y + positioned.top()) * width;
                ItemStack current = cells.get(cell);
                ItemStack remainder = remaining.get(x + y * input.width());
                if (!current.isEmpty()) {
                    current = current.copyWithCount(current.getCount() - 1);
                    cells.set(cell, current);
                }
                if (remainder.isEmpty()) continue;
                if (current.isEmpty()) {
                    cells.set(cell, remainder);
                } else if (ItemStack.isSameItemSameComponents(current, remainder)) {
                    remainder.grow(current.getCount());
                    cells.set(cell, remainder);
                } else if (!player.getInventory().add(remainder)) {
                    player.drop(remainder, false);
                }
            }
        }
        return result;
    }
}
