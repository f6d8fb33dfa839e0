// Stand-in for Sodium's OptionImpact.
package net.caffeinemc.mods.sodium.api.config.option;

public enum OptionImpact {
	LOW,
	MEDIUM,
	HIGH
}
