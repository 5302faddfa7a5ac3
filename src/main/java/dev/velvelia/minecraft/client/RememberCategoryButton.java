/*
 * Side button on the grid screen that toggles GridCategoryState's remember flag and shows its
 * state. The click handler calls toggleRemember, while the subtext and the pin colour read
 * remembersCategory on each draw, so both follow the flag without further wiring.
 */
package dev.velvelia.minecraft.client;

import com.refinedmods.refinedstorage.common.support.AbstractBaseScreen;
import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class RememberCategoryButton extends AbstractSideButtonWidget {
    private final GridCategoryState selection;

    public RememberCategoryButton(GridCategoryState selection) {
        // The lambda captures the constructor parameter, because the field is assigned only after
        // super returns.
        super(button -> selection.toggleRemember());
        this.selection = selection;
        setMessage(getTitle());
    }

    @Override
    protected ResourceLocation getSprite() {
        return RsUi.id("set");
    }

    @Override
    protected MutableComponent getTitle() {
        return Component.literal("记住上一次分类");
    }

    @Override
    protected List<MutableComponent> getSubText() {
        return List.of(Component.literal(selection.remembersCategory()
                ? "开启：下次恢复上次分类" : "关闭：下次显示全部物品")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    protected Component getHelpText() {
        return Component.literal("自动保存设置；仅恢复同一世界／服务器内相同过滤配置的分类。");
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws Refined Storage's side-button background, then the pin one depth unit above it.
        // The pin is darker while remembering is on.
        g.blitSprite(RsUi.id(isHovered ? "widget/side_button/hovered"
                : "widget/side_button/base"), getX(), getY(), 18, 18);
        g.pose().pushPose();
        g.pose().translate(0F, 0F, 1F);
        EditorIcon.PIN.render(g, getX() + 9, getY() + 8,
                selection.remembersCategory() ? 0xFF363A3C : 0xFF505456);
        g.pose().popPose();
        // The tooltip is handed to the base screen as deferred, so the screen draws it later
        // instead of this widget drawing it mid-render.
        if (isHovered && Minecraft.getInstance().screen instanceof AbstractBaseScreen<?> screen) {
            screen.setDeferredTooltip(buildTooltip());
        }
    }
}
