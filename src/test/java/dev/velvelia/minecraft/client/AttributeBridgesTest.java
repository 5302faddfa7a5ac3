/*
 * Checks the client bridges that turn a sample item into rule values and later evaluate those
 * values: CREATE_ATTRIBUTE values, EXACT_ITEM values that keep components, and fluid lookup for
 * the picker. Values are checked again after AttributeCaches.invalidate, so decoding from the
 * stored text is covered and not only cached objects. Logging out shows how each bridge behaves
 * with no world loaded.
 */
package dev.velvelia.minecraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.core.FilterRule.Kind;
import dev.velvelia.minecraft.client.AttributeResult.State;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Game;

class AttributeBridgesTest {
    @TempDir
    Path dir;
    private Game game;
    private Game.Joined alex;

    @BeforeEach
    void start() {
        game = Game.start(dir);
        alex = game.join("Alex");
    }

    /**
     * Damage 0 serves as the undamaged case and any positive damage as the damaged one in the
     * checks below.
     */
    private static ItemStack sword(int damage) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.setDamageValue(damage);
        return sword;
    }

    @Test
    void createAttributesOfASampleAreListedDescribedAndEvaluated() {
        // Collectors.toMap would throw if two attributes shared a label, so the two expected
        // labels must also be distinct.
        Map<String, String> found = CreateAttributeBridge.getSampleAttributes(sword(100)).stream()
                .collect(Collectors.toMap(CreateAttributeBridge.Attribute::label, CreateAttributeBridge.Attribute::value));
        assertEquals(List.of("is damaged", "is tagged #minecraft:swords"), found.keySet().stream().sorted().toList());
        String swords = found.get("is tagged #minecraft:swords");
        String damaged = found.get("is damaged");
        assertTrue(swords.startsWith("create:"));
        // RuleClipboard.value turns the stored attribute value back into readable text.
        assertEquals("#minecraft:swords", RuleClipboard.value(Kind.CREATE_ATTRIBUTE, swords));

        AttributeCaches.invalidate(); // from here the values are loaded from their hex again
        assertEquals("is damaged", CreateAttributeBridge.describe(damaged));
        assertTrue(CreateAttributeBridge.matches(swords, sword(0)));
        assertFalse(CreateAttributeBridge.matches(swords, new ItemStack(Items.APPLE)));
        // The same "is damaged" value gives NO_MATCH at damage 0 and MATCH at damage 3.
        assertEquals(State.NO_MATCH, CreateAttributeBridge.evaluate(damaged, sword(0)).state());
        assertEquals(State.MATCH, CreateAttributeBridge.evaluate(damaged, sword(3)).state());

        String unknown = RuleClipboardTest.hex("create:", "{attribute:{type:\"create:unheard_of\"}}");
        assertTrue(CreateAttributeBridge.evaluate(unknown, sword(3)).diagnostic().contains("属性注册不存在"));
        // The value does not parse as hex, so evaluation reports UNAVAILABLE with the parse error
        // named, and describe falls back to a generic label instead of throwing.
        AttributeResult broken = CreateAttributeBridge.evaluate("create:7g", sword(3));
        assertEquals(State.UNAVAILABLE, broken.state());
        assertTrue(broken.diagnostic().startsWith("Create 属性执行失败：NumberFormatException"), broken.diagnostic());
        assertEquals("Create 属性", CreateAttributeBridge.describe("create:7g"));

        // After the player leaves, evaluation explains that the world is unavailable, and listing
        // sample attributes returns an empty list.
        game.logout(alex);
        assertTrue(CreateAttributeBridge.evaluate(swords, sword(0)).diagnostic().endsWith("当前世界不可用"));
        assertEquals(List.of(), CreateAttributeBridge.getSampleAttributes(sword(100)));
    }

    @Test
    void exactItemRulesKeepTheItemWithItsComponents() {
        ItemStack named = sword(7);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Edge"));
        // The encoded value keeps the custom name and the damage, as the later match and mismatch
        // show.
        String value = ExactItemBridge.encode(named);
        assertEquals(List.of("物品 ID：minecraft:diamond_sword"), RuleClipboard.details(Kind.EXACT_ITEM, value).readable());

        AttributeCaches.invalidate();
        assertEquals("精确物品 Edge", ExactItemBridge.describe(value));
        assertEquals("minecraft:diamond_sword", ExactItemBridge.registryId(value));
        ItemStack same = sword(7);
        same.set(DataComponents.CUSTOM_NAME, Component.literal("Edge"));
        same.setCount(1);
        assertTrue(ExactItemBridge.matches(value, same));
        // Only the damage changes, from 7 to 8, and that alone gives NO_MATCH, so components are
        // compared and not just the id.
        same.setDamageValue(8);
        assertEquals(State.NO_MATCH, ExactItemBridge.evaluate(value, same).state());

        // A value naming an item id the registry lacks is UNAVAILABLE rather than NO_MATCH, is
        // reported as unavailable, and has no registry id.
        String missing = RuleClipboardTest.hex("exact:", "{id:\"velvelia:no_such_item\",count:1}");
        assertEquals(State.UNAVAILABLE, ExactItemBridge.evaluate(missing, same).state());
        assertFalse(ExactItemBridge.availability(missing).available());
        assertNull(ExactItemBridge.registryId(missing));
    }

    @Test
    void theFluidOfASampleAndItsTagsAreFound() {
        // A bucket's fluid is found, while an item with no fluid and the empty stack give null.
        assertSame(Fluids.WATER, FluidSampleSupport.findFluid(new ItemStack(Items.WATER_BUCKET)));
        assertNull(FluidSampleSupport.findFluid(new ItemStack(Items.PAPER)));
        assertNull(FluidSampleSupport.findFluid(ItemStack.EMPTY));

        // The picker opened for a water bucket must offer both the fluid and its fluid tag, read
        // from the widgets' labels.
        alex.minecraft().setScreen(new AttributePickerScreen(null, new ItemStack(Items.WATER_BUCKET), rule -> {}));
        List<String> options = alex.minecraft().screen.renderables.stream()
                .map(widget -> ((AbstractWidget) widget).getMessage().getString()).toList();
        assertTrue(options.contains("流体: minecraft:water") && options.contains("流体标签: minecraft:water"), options::toString);
    }
}
