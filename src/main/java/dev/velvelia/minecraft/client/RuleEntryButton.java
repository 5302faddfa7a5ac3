/*
 * A button that runs its usual press action on a left click and, on a right click, passes a stored
 * string to a copy callback instead.
 */
package dev.velvelia.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RuleEntryButton extends EditorButton {
	/**
	 * Not final, so subclasses can change what a right click copies through setClipboardValue.
	 */
	private String clipboardValue;
	private final Consumer<String> copy;

	public RuleEntryButton(int x, int y, int width, int height,
			Component label, Button.OnPress press, String clipboardValue, Consumer<String> copy) {
		super(x, y, width, height, label, press);
		this.clipboardValue = clipboardValue;
		this.copy = copy;
	}

	protected void setClipboardValue(String value) {
		clipboardValue = value;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Button 1 is the right mouse button; inactive or hidden buttons fall through to normal
		// handling.
		if (button == 1 && active && visible && isMouseOver(mouseX, mouseY)) {
			copy.accept(clipboardValue);
			// Returning true consumes the right click so super never fires the press action.
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}
}
