// Stand-in for Sodium's ConfigBuilder: hands out the builders for one mod's options.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.List;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class ConfigBuilder {
	private final ModContainer mod;
	private ModOptionsBuilder options;

	public ConfigBuilder(ModContainer mod) {
		this.mod = mod;
	}

	/** The mod's options, or null when it registered none. */
	public ModOptionsBuilder registered() {
		return options;
	}

	public ModOptionsBuilder registerOwnModOptions() {
		if (options == null) options = new ModOptionsBuilder(mod.getMetadata());
		return options;
	}

	public OptionPageBuilder createOptionPage() {
		return new OptionPageBuilder();
	}

	public OptionGroupBuilder createOptionGroup() {
		return new OptionGroupBuilder();
	}

	public OptionBuilder<Boolean> createBooleanOption(class_2960 id) {
		return new OptionBuilder<>(id, List.of(true, false)).setValueFormatter(on -> class_2561.method_43470(on ? "ON" : "OFF"));
	}

	public OptionBuilder<Integer> createIntegerOption(class_2960 id) {
		return new OptionBuilder<>(id, null);
	}

	public <E extends Enum<E>> OptionBuilder<E> createEnumOption(class_2960 id, Class<E> type) {
		return new OptionBuilder<>(id, List.of(type.getEnumConstants()));
	}

	public OptionBuilder<Void> createExternalButtonOption(class_2960 id) {
		return new OptionBuilder<>(id, null);
	}
}
