// Stand-in for Refined Storage 2's AbstractSideButtonWidget: an 18x18 button beside a screen with a title, sub text and help.
package com.refinedmods.refinedstorage.common.support.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSideButtonWidget extends Button {
    protected AbstractSideButtonWidget(OnPress pressAction) {
        super(0, 0, 18, 18, Component.empty(), pressAction, DEFAULT_NARRATION);
    }

    protected abstract ResourceLocation getSprite();

    protected abstract MutableComponent getTitle();

    protected abstract List<MutableComponent> getSubText();

    protected Component getHelpText() {
        return null;
    }

    /** Title, then the sub text lines, then the help text when there is one. */
    protected List<Component> buildTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(getTitle());
        lines.addAll(getSubText());
        Component help = getHelpText();
        if (help != null) {
            lines.add(help);
        }
        return lines;
    }
}
