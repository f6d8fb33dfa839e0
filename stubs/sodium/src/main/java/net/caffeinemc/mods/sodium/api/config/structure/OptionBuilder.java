// Stand-in for Sodium's option builders (boolean, integer, enum and external button options in one):
// an option's text, its binding to the mod's own storage, and the value changed on the screen until
// it is applied.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionImpact;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;

public final class OptionBuilder<V> {
	public final class_2960 id;
	/** The values to cycle through, or null for an integer range or a button. */
	private final List<V> elements;
	public class_2561 name;
	public class_2561 tooltip;
	public OptionImpact impact;
	private StorageEventHandler storage;
	public V defaultValue;
	private Consumer<V> setter;
	private Supplier<V> getter;
	private Consumer<class_2960> applyHook;
	private int min;
	private int max;
	private int step;
	private Function<V, class_2561> formatter = value -> class_2561.method_43470(String.valueOf(value));
	private Consumer<class_437> screenConsumer;
	private V pending;

	OptionBuilder(class_2960 id, List<V> elements) {
		this.id = id;
		this.elements = elements;
	}

	public OptionBuilder<V> setName(class_2561 name) {
		this.name = name;
		return this;
	}

	public OptionBuilder<V> setTooltip(class_2561 tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public OptionBuilder<V> setImpact(OptionImpact impact) {
		this.impact = impact;
		return this;
	}

	public OptionBuilder<V> setStorageHandler(StorageEventHandler storage) {
		this.storage = storage;
		return this;
	}

	public OptionBuilder<V> setDefaultValue(V defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	public OptionBuilder<V> setBinding(Consumer<V> setter, Supplier<V> getter) {
		this.setter = setter;
		this.getter = getter;
		return this;
	}

	public OptionBuilder<V> setApplyHook(Consumer<class_2960> applyHook) {
		this.applyHook = applyHook;
		return this;
	}

	public OptionBuilder<V> setRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
		return this;
	}

	public OptionBuilder<V> setValueFormatter(Function<V, class_2561> formatter) {
		this.formatter = formatter;
		return this;
	}

	public OptionBuilder<V> setElementNameProvider(Function<V, class_2561> formatter) {
		return setValueFormatter(formatter);
	}

	public OptionBuilder<V> setScreenConsumer(Consumer<class_437> screenConsumer) {
		this.screenConsumer = screenConsumer;
		return this;
	}

	/** What the screen shows: the name, then the changed value or else the bound one. */
	public String message() {
		if (getter == null) return name.getString();
		return name.getString() + ": " + formatter.apply(pending != null ? pending : getter.get()).getString();
	}

	/** A press on the screen: the next value (an integer steps up, and wraps within its range), or the button's action. */
	@SuppressWarnings("unchecked")
	public void press(class_437 screen) {
		if (screenConsumer != null) {
			screenConsumer.accept(screen);
			return;
		}
		V current = pending != null ? pending : getter.get();
		change(elements != null ? elements.get((elements.indexOf(current) + 1) % elements.size())
			: (V) (Integer) ((Integer) current + step > max ? min : (Integer) current + step));
	}

	/** Changes the value shown; an integer must be in its range, on a step, and an element one of the values. */
	public void change(V value) {
		boolean valid = elements != null ? elements.contains(value)
			: value instanceof Integer i && i >= min && i <= max && (i - min) % step == 0;
		if (!valid) throw new IllegalArgumentException(value + " is not a value of " + id);
		pending = value.equals(getter.get()) ? null : value;
	}

	/** Applies a changed value: the binding's setter, then the storage handler, then the apply hook. */
	public void apply() {
		if (pending == null) return;
		setter.accept(pending);
		pending = null;
		if (storage != null) storage.afterSave();
		if (applyHook != null) applyHook.accept(id);
	}
}
