// Stand-in for Fabric Loader's FabricLoader: the mods are the fabric.mod.json files on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final List<ModContainer> mods = new ArrayList<>();
	private Path gameDir = Path.of("run");

	private FabricLoader() {
		try {
			// Only fabric.mod.json files on the classpath become mods here, whereas Fabric Loader
			// also lists built-in ones such as minecraft and java.
			for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
				try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(new ModContainer(JsonParser.parseReader(reader).getAsJsonObject()));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** Set by the launcher: the game directory, which holds options.txt and config/. */
	public void setGameDir(Path gameDir) {
		this.gameDir = gameDir;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	public Collection<ModContainer> getAllMods() {
		return mods;
	}

	public Optional<ModContainer> getModContainer(String id) {
		return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
	}

	public boolean isModLoaded(String id) {
		return getModContainer(id).isPresent();
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
	}

	public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
		List<EntrypointContainer<T>> found = new ArrayList<>();
		for (ModContainer mod : mods) {
			JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) continue;
			for (JsonElement name : entrypoints.getAsJsonArray(key)) {
				try {
					// A new instance is made on every call, unlike Fabric Loader, which creates
					// each entrypoint once and returns that same object.
					T entrypoint = type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
					found.add(new EntrypointContainer<>(entrypoint, mod));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + name, e);
				}
			}
		}
		return found;
	}
}
