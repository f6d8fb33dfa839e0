// Stand-in for Fabric Loader's ModMetadata: the fields of a fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
	private final JsonObject json;

	public ModMetadata(JsonObject json) {
		this.json = json;
	}

	public String getId() {
		return json.get("id").getAsString();
	}

	public String getName() {
		return json.has("name") ? json.get("name").getAsString() : getId();
	}

	public Version getVersion() {
		String version = json.get("version").getAsString();
		// Only the raw string is kept, unparsed, unlike Fabric Loader's comparable versions.
		return () -> version;
	}
}
