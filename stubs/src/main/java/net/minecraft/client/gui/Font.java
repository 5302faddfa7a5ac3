// Stand-in for Minecraft 1.21.1's Font: a fixed measure (6 px per Latin character, 9 px per wide one) and line wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) {
        return text.codePoints().map(Font::charWidth).sum();
    }

    private static int charWidth(int codePoint) {
        return codePoint < 0x2E80 ? 6 : 9;
    }

    /** Breaks the text at new lines, then at the last space that fits, else at the last character that fits. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                int end = 0, used = 0, space = -1;
                while (end < rest.length()) {
                    int cp = rest.codePointAt(end);
                    if (used + charWidth(cp) > maxWidth) {
                        break;
                    }
                    if (cp == ' ') {
                        space = end;
                    }
                    used += charWidth(cp);
                    end += Character.charCount(cp);
                }
                int cut = space > 0 ? space : Math.max(end, Character.charCount(rest.codePointAt(0)));
                String line = rest.substring(0, cut);
                lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
        }
        return lines;
    }
}
