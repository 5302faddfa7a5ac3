// Stand-in for Minecraft 1.21.1's MutableComponent: a component whose style and siblings can be added to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent create(String literal, String key, Object[] args) {
        return new MutableComponent(literal, key, args);
    }

    /** The translation key, or null for literal text. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args.clone(); }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    @Override public String getContentsString() {
        if (literal != null) return literal;
        String pattern = Language.getInstance().getOrDefault(key);
        // %s and %n$s take the arguments in turn or by position; %% is a percent sign.
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            last = matcher.end();
            String type = matcher.group(2);
            if (type.equals("%")) {
                out.append('%');
            } else if (type.equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index >= 0 && index < args.length) {
                    out.append(args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]));
                }
            } else {
                return pattern;
            }
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override public MutableComponent plainCopy() { return new MutableComponent(literal, key, args); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> modifier) { return setStyle(modifier.apply(style)); }

    public MutableComponent withStyle(Style added) { return setStyle(added.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public boolean equals(Object other) {
        return other instanceof MutableComponent component && Objects.equals(component.literal, literal)
            && Objects.equals(component.key, key) && Arrays.equals(component.args, args)
            && component.style.equals(style) && component.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(literal, key, style, siblings); }

    @Override public String toString() { return getString(); }
}
