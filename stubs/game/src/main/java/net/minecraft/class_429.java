// Stand-in for Minecraft's OptionsScreen (class_429): Video Settings... and Done.
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;

public class class_429 extends class_437 {
	private final class_437 parent;

	public class_429(class_437 parent) {
		super(class_2561.method_43470("Options"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("Video Settings..."), button -> field_22787.method_1507(videoSettings()))
			.method_46434(field_22789 / 2 - 155, 72, 150, 20).method_46431());
		method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
			.method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
	}

	/** Sodium, when installed, puts its own video settings screen in place of the game's. */
	private class_437 videoSettings() {
		// The game's OptionsScreen has no Sodium check; this stub makes the swap itself.
		if (!FabricLoader.getInstance().isModLoaded("sodium")) return new class_446(this);
		try {
			return (class_437) Class.forName("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")
				.getMethod("createScreen", class_437.class).invoke(null, this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
