// Stand-in for Minecraft's DrawContext (class_332): records the text drawn, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing; keeps only the strings, ignoring position, colour and shadow.
 */
public final class class_332 {
	public final List<String> texts = new ArrayList<>();

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		texts.add(text.getString());
	}

	public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
		texts.add(text);
	}

	public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
		texts.add(text);
		return x + textRenderer.method_1727(text);
	}
}
