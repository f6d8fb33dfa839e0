// Stand-in for Sodium's video settings screen: on first use it collects the `sodium:config_api_user`
// entrypoints and shows each mod's pages, groups and options; Apply applies the changed ones.
package net.caffeinemc.mods.sodium.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public final class VideoSettingsScreen extends class_437 {
	private static List<ModOptionsBuilder> mods;
	/** The game run the options were collected in: a new start in the same JVM collects them anew. */
	private static class_310 collectedIn;

	private final class_437 parent;

	private VideoSettingsScreen(class_437 parent) {
		super(class_2561.method_43470("Sodium Video Settings"));
		this.parent = parent;
	}

	public static class_437 createScreen(class_437 parent) {
		if (collectedIn != class_310.method_1551()) {
			collectedIn = class_310.method_1551();
			mods = new ArrayList<>();
			for (EntrypointContainer<ConfigEntryPoint> entrypoint : FabricLoader.getInstance()
					.getEntrypointContainers("sodium:config_api_user", ConfigEntryPoint.class)) {
				ConfigBuilder builder = new ConfigBuilder(entrypoint.getProvider());
				entrypoint.getEntrypoint().registerConfigEarly(builder);
				entrypoint.getEntrypoint().registerConfigLate(builder);
				if (builder.registered() != null) mods.add(builder.registered());
			}
		}
		return new VideoSettingsScreen(parent);
	}

	public List<ModOptionsBuilder> mods() {
		return mods;
	}

	/** The option with this name. */
	@SuppressWarnings("unchecked")
	public <V> OptionBuilder<V> option(String name) {
		return (OptionBuilder<V>) options().stream().filter(option -> option.name.getString().equals(name)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("No option \"" + name + "\""));
	}

	private List<OptionBuilder<?>> options() {
		List<OptionBuilder<?>> options = new ArrayList<>();
		for (ModOptionsBuilder mod : mods) {
			for (OptionPageBuilder page : mod.pages) {
				page.groups.forEach(group -> options.addAll(group.options));
			}
		}
		return options;
	}

	@Override
	protected void method_25426() {
		for (OptionBuilder<?> option : options()) {
			// Every option is a plain cycling button at the origin, where Sodium lays options out
			// and gives integer options a slider.
			method_37063(new class_339(0, 0, option.name) {
				@Override
				public String getMessage() {
					return option.message();
				}

				@Override
				public void onPress() {
					option.press(VideoSettingsScreen.this);
				}
			});
		}
		method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), button -> options().forEach(OptionBuilder::apply))
			.method_46434(field_22789 - 140, field_22790 - 30, 65, 20).method_46431());
		method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
			.method_46434(field_22789 - 70, field_22790 - 30, 65, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (ModOptionsBuilder mod : mods) {
			// All labels are drawn at the origin, unlike Sodium's laid-out screen.
			context.method_25300(field_22793, mod.name + " " + mod.version + " (" + mod.icon + ")", 0, 0, 0xFFFFFF);
			for (OptionPageBuilder page : mod.pages) {
				context.method_27534(field_22793, page.name, 0, 0, 0xFFFFFF);
				for (OptionGroupBuilder group : page.groups) {
					context.method_27534(field_22793, group.name, 0, 0, 0xFFFFFF);
				}
			}
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
