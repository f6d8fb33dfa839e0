// Stand-in for Minecraft's ClickableWidget (class_339): a labelled widget the player can press.
package net.minecraft;

public abstract class class_339 {
	public final int x;
	public final int y;
	protected final class_2561 label;
	private class_7919 tooltip;

	protected class_339(int x, int y, class_2561 label) {
		this.x = x;
		this.y = y;
		this.label = label;
	}

	/**
	 * The tooltip is stored but never shown, unlike the game.
	 */
	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	/** The label the widget was made with. */
	public String getLabel() {
		return label.getString();
	}

	/** What the widget shows. */
	public String getMessage() {
		return getLabel();
	}

	public abstract void onPress();
}
