// Stand-in for Minecraft's Text (class_2561): a literal string, or a translation key resolved through
// each mod's assets/<mod id>/lang/en_us.json; a key with no translation shows as itself.
package net.minecraft;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class class_2561 {
	private static Map<String, String> translations;

	private final String literal;
	private final String key;

	private class_2561(String literal, String key) {
		this.literal = literal;
		this.key = key;
	}

	public static class_2561 method_43470(String literal) {
		return new class_2561(literal, null);
	}

	public static class_2561 method_43471(String key) {
		return new class_2561(null, key);
	}

	public String getString() {
		return key == null ? literal : translations().getOrDefault(key, key);
	}

	@Override
	public String toString() {
		return getString();
	}

	/**
	 * Reads only en_us, once, through the system class loader; the game loads the chosen language
	 * from resource packs, with en_us as fallback.
	 */
	private static synchronized Map<String, String> translations() {
		if (translations == null) {
			translations = new HashMap<>();
			for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
				String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
				try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
					if (in == null) continue;
					Map<?, ?> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
					entries.forEach((k, v) -> translations.put((String) k, (String) v));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return translations;
	}
}
