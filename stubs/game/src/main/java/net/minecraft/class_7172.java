// Stand-in for Minecraft's SimpleOption (class_7172): one game option, saved in options.txt under its key.
package net.minecraft;

import java.util.function.Function;

public final class class_7172<T> {
	final String key;
	final Function<String, T> parser;
	private T value;

	class_7172(String key, T value, Function<String, T> parser) {
		this.key = key;
		this.value = value;
		this.parser = parser;
	}

	public T method_41753() {
		return value;
	}

	/**
	 * Sets with none of the game's validation or change callback.
	 */
	public void method_41748(T value) {
		this.value = value;
	}
}
