// Stand-in for Sodium's StorageEventHandler: run after an option's new value is set.
package net.caffeinemc.mods.sodium.api.config;

public interface StorageEventHandler {
	void afterSave();
}
