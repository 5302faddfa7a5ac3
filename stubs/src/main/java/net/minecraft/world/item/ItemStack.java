// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count and the stack's changes to the item's default
// data components; saved to and read from NBT through the registries.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());
    /** Count, item id, then the changed components: "+id value" or "-id" for removed ones. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
        (buffer, stack) -> {
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            write(buffer, stack);
        },
        buffer -> {
            ItemStack stack = read(buffer);
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            return stack;
        });
    private final Item item;
    private int count;
    /** Changed components: a value, or Optional.empty() for a default component the stack removed. */
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new HashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public Stream<TagKey<Item>> getTags() { return getItemHolder().tags(); }

    // ---- data components ----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return (T) item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    /** Sets a component and returns its old value; a value equal to the item's default leaves no change behind. */
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (isEmpty()) return null;
        T previous = this.<T>getUnchecked(type);
        if (value == null) {
            remove(type);
            return previous;
        }
        if (value.equals(item.components().get(type))) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        T previous = get(type);
        if (item.components().containsKey(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings("unchecked")
    private <T> T getUnchecked(DataComponentType<?> type) { return (T) get(type); }

    // ---- damage, enchantments, names ----

    public boolean isDamageableItem() {
        // The game also treats a stack with the unbreakable component as not damageable; this stub
        // checks only max damage and damage.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().with(enchantment, level));
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The item's name (italic when renamed), then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The game's tooltip also colors the name by rarity and adds lines for components such as
        // enchantments, lore and durability; this stub gives only the name and the item's own
        // lines.
        List<Component> lines = new ArrayList<>();
        lines.add(has(DataComponents.CUSTOM_NAME) ? getHoverName().copy().withStyle(ChatFormatting.ITALIC) : getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    // ---- copies and comparison ----

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount, new HashMap<>(patch));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        if (first == second) return true;
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) { return first.is(second.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!first.is(second.getItem())) return false;
        return first.isEmpty() && second.isEmpty() || first.patch.equals(second.patch);
    }

    // ---- network ----

    private static void write(RegistryFriendlyByteBuf buffer, ItemStack stack) {
        // The game's codec sends the item and each component type as numeric registry ids and
        // lists added and removed components in two groups; this stub writes string ids with a +
        // or - mark on each entry, so its bytes differ from the game's.
        buffer.writeVarInt(stack.getCount());
        if (stack.isEmpty()) return;
        buffer.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
        buffer.writeVarInt(stack.patch.size());
        stack.patch.forEach((type, value) -> {
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            buffer.writeUtf((value.isPresent() ? "+" : "-") + id);
            if (value.isPresent()) writeValue(buffer, type, value.get());
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buffer, DataComponentType<T> type, Object value) {
        if (type.streamCodec() == null) throw new IllegalStateException("Component " + type + " is not synchronized");
        type.streamCodec().encode(buffer, (T) value);
    }

    private static ItemStack read(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buffer.readResourceLocation()), count);
        for (int changes = buffer.readVarInt(); changes > 0; changes--) {
            String entry = buffer.readUtf();
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(entry.substring(1)));
            if (entry.startsWith("-")) {
                stack.remove(type);
            } else {
                readValue(buffer, stack, type);
            }
        }
        return stack;
    }

    private static <T> void readValue(RegistryFriendlyByteBuf buffer, ItemStack stack, DataComponentType<T> type) {
        stack.set(type, type.streamCodec().decode(buffer));
    }

    // ---- NBT ----

    /** {id, count, components:{changed: value, "!removed": {}}}; only saved (persistent) components are written. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        patch.forEach((type, value) -> {
            if (type.isTransient()) return;
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (value.isPresent()) {
                components.put(id, encode(type, value.get()));
            } else {
                components.put("!" + id, new CompoundTag());
            }
        });
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) {
        return type.codec().encodeNbt((T) value);
    }

    /** EMPTY for an empty tag, an unknown item or component, or data a component cannot read. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) return EMPTY;
        try {
            return parse(registries, tag).orElse(EMPTY);
        } catch (RuntimeException exception) {
            return EMPTY;
        }
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag saved) {
        if (!(saved instanceof CompoundTag tag) || !tag.contains("id", Tag.TAG_STRING)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(id);
        ItemStack stack = new ItemStack(item, tag.contains("count", Tag.TAG_ANY_NUMERIC) ? tag.getInt("count") : 1);
        CompoundTag components = tag.getCompound("components");
        for (String key : components.getAllKeys()) {
            boolean removed = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null || type.isTransient()) return Optional.empty();
            if (removed) {
                stack.remove(type);
            } else {
                setDecoded(stack, type, components.get(key));
            }
        }
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    private static <T> void setDecoded(ItemStack stack, DataComponentType<T> type, Tag value) {
        stack.set(type, type.codec().decodeNbt(value));
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
