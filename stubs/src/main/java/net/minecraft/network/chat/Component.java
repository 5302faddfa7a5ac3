// Stand-in for Minecraft 1.21.1's Component: chat text (literal or translated) with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** This component's own text, without siblings: the literal, or the translation resolved now. */
    String getContentsString();

    /** The whole text: own contents, then every sibling's. */
    @Override
    default String getString() {
        StringBuilder text = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) text.append(sibling.getString());
        return text.toString();
    }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        getSiblings().forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(text, null);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(null, key);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
