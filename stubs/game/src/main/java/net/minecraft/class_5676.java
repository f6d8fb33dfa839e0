// Stand-in for Minecraft's CyclingButtonWidget (class_5676): pressing it moves to its next value and
// calls its callback; it shows "label: value".
package net.minecraft;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_5676<T> extends class_339 {
	private final List<T> values;
	private final Function<T, class_2561> valueText;
	private final class_5679<T> callback;
	private T value;

	private class_5676(int x, int y, class_2561 label, class_5677<T> builder, class_5679<T> callback) {
		super(x, y, label);
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.value = builder.initial.get();
		this.callback = callback;
	}

	public static class_5677<Boolean> method_32614(boolean initial) {
		return new class_5677<Boolean>(on -> class_2561.method_43470(on ? "ON" : "OFF"), () -> initial)
			.method_32624(new Boolean[] {true, false});
	}

	public static <T> class_5677<T> method_75345(Function<T, class_2561> valueText, Supplier<T> initial) {
		return new class_5677<>(valueText, initial);
	}

	public T getValue() {
		return value;
	}

	@Override
	public String getMessage() {
		return getLabel() + ": " + valueText.apply(value).getString();
	}

	/**
	 * Always steps forward; the game's button steps back when Shift is held.
	 */
	@Override
	public void onPress() {
		value = values.get((values.indexOf(value) + 1) % values.size());
		callback.onValueChange(this, value);
	}

	public interface class_5679<T> {
		void onValueChange(class_5676<T> button, T value);
	}

	public static final class class_5677<T> {
		private final Function<T, class_2561> valueText;
		private final Supplier<T> initial;
		private List<T> values;

		private class_5677(Function<T, class_2561> valueText, Supplier<T> initial) {
			this.valueText = valueText;
			this.initial = initial;
		}

		public class_5677<T> method_32624(T[] values) {
			this.values = List.of(values);
			return this;
		}

		/**
		 * Width and height are ignored, unlike the game's builder, which sizes the widget with
		 * them.
		 */
		public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, class_5679<T> callback) {
			return new class_5676<>(x, y, label, this, callback);
		}
	}
}
