// Stand-in for Minecraft 1.21.1's MutableComponent: a component whose style and siblings can be added to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    static MutableComponent create(String literal, String key) {
        return new MutableComponent(literal, key);
    }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    @Override public String getContentsString() {
        return literal != null ? literal : Language.getInstance().getOrDefault(key);
    }

    @Override public MutableComponent plainCopy() { return new MutableComponent(literal, key); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    @Override public boolean equals(Object other) {
        return other instanceof MutableComponent component && Objects.equals(component.literal, literal)
            && Objects.equals(component.key, key)
            && component.style.equals(style) && component.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, style, siblings); }

    @Override public String toString() { return getString(); }
}
