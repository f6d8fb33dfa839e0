// Stand-in for Sodium's ConfigEntryPoint: a mod's `sodium:config_api_user` entrypoint.
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

public interface ConfigEntryPoint {
	void registerConfigEarly(ConfigBuilder builder);

	void registerConfigLate(ConfigBuilder builder);
}
