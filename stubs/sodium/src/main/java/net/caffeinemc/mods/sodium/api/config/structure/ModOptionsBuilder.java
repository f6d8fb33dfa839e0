// Stand-in for Sodium's ModOptionsBuilder: a mod's name, version, icon and pages.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_2960;

public final class ModOptionsBuilder {
	public String name;
	public String version;
	public class_2960 icon;
	public final List<OptionPageBuilder> pages = new ArrayList<>();

	ModOptionsBuilder(ModMetadata metadata) {
		name = metadata.getName();
		version = metadata.getVersion().getFriendlyString();
	}

	public ModOptionsBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public ModOptionsBuilder setVersion(String version) {
		this.version = version;
		return this;
	}

	public ModOptionsBuilder setIcon(class_2960 icon) {
		this.icon = icon;
		return this;
	}

	public ModOptionsBuilder addPage(OptionPageBuilder page) {
		pages.add(page);
		return this;
	}
}
