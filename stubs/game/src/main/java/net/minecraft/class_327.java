// Stand-in for Minecraft's TextRenderer (class_327): six pixels a character.
package net.minecraft;

public final class class_327 {
	/**
	 * Every character counts six pixels; the game measures each glyph's own width.
	 */
	public int method_1727(String text) {
		return text.length() * 6;
	}
}
