// Stand-in for Minecraft's Screen (class_437): its widgets, and its render drawing their messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	public int field_22789;
	public int field_22790;
	protected class_310 field_22787;
	protected class_327 field_22793;
	protected final class_2561 field_22785;
	private final List<class_339> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		field_22785 = title;
	}

	/** Opens the screen: the client and the window's scaled size, then init. */
	public final void method_25423(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 widget : widgets()) {
			context.method_25300(field_22793, widget.getMessage(), widget.x, widget.y, 0xFFFFFF);
		}
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	protected <T extends class_339> T method_37063(T widget) {
		children.add(widget);
		return widget;
	}

	/**
	 * Draws nothing here, unlike Minecraft, which draws the screen background.
	 */
	public void method_52752(class_332 context) {
	}

	public List<class_339> widgets() {
		return children;
	}
}
