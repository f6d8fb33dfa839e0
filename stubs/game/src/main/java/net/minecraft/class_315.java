// Stand-in for Minecraft's GameOptions (class_315): the video options the mod reads and sets, loaded from
// and written to options.txt (key:value lines; enums by their ordinal, as the game stores particles).
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public final class class_315 {
	private final Path file;
	private final class_7172<Integer> maxFps = new class_7172<>("maxFps", 120, Integer::valueOf);
	private final class_7172<Integer> viewDistance = new class_7172<>("renderDistance", 12, Integer::valueOf);
	private final class_7172<Integer> simulationDistance = new class_7172<>("simulationDistance", 12, Integer::valueOf);
	private final class_7172<Double> entityDistanceScaling = new class_7172<>("entityDistanceScaling", 1.0, Double::valueOf);
	private final class_7172<class_4066> particles = new class_7172<>("particles", class_4066.field_18197, s -> class_4066.values()[Integer.parseInt(s)]);
	/**
	 * Saved here by ordinal; the game writes renderClouds as true, fast or false.
	 */
	private final class_7172<class_4063> cloudRenderMode = new class_7172<>("renderClouds", class_4063.field_18164, s -> class_4063.values()[Integer.parseInt(s)]);
	private final class_7172<Boolean> ambientOcclusion = new class_7172<>("ao", true, Boolean::valueOf);
	private final class_7172<Boolean> entityShadows = new class_7172<>("entityShadows", true, Boolean::valueOf);
	private final class_7172<Integer> biomeBlendRadius = new class_7172<>("biomeBlendRadius", 2, Integer::valueOf);
	private final class_7172<Integer> mipmapLevels = new class_7172<>("mipmapLevels", 4, Integer::valueOf);
	private final class_7172<class_6597> chunkBuilderMode = new class_7172<>("prioritizeChunkUpdates", class_6597.field_34790, s -> class_6597.values()[Integer.parseInt(s)]);
	private final class_7172<class_5365> graphicsPreset = new class_7172<>("graphicsMode", class_5365.field_25428, s -> class_5365.values()[Integer.parseInt(s)]);
	private final List<class_7172<?>> all = List.of(maxFps, viewDistance, simulationDistance, entityDistanceScaling, particles,
		cloudRenderMode, ambientOcclusion, entityShadows, biomeBlendRadius, mipmapLevels, chunkBuilderMode, graphicsPreset);

	public class_315(Path gameDir) {
		file = gameDir.resolve("options.txt");
		if (!Files.exists(file)) return;
		try {
			for (String line : Files.readAllLines(file)) {
				int colon = line.indexOf(':');
				for (class_7172<?> option : all) {
					if (colon > 0 && option.key.equals(line.substring(0, colon))) load(option, line.substring(colon + 1));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static <T> void load(class_7172<T> option, String value) {
		// A bad number or ordinal throws and stops loading; the game checks each value and logs
		// failures, keeping defaults.
		option.method_41748(option.parser.apply(value.trim()));
	}

	public class_7172<Integer> method_42524() {
		return maxFps;
	}

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	public class_7172<Integer> method_42510() {
		return simulationDistance;
	}

	public class_7172<Double> method_42517() {
		return entityDistanceScaling;
	}

	public class_7172<class_4066> method_42475() {
		return particles;
	}

	public class_7172<class_4063> method_42528() {
		return cloudRenderMode;
	}

	public class_7172<Boolean> method_41792() {
		return ambientOcclusion;
	}

	public class_7172<Boolean> method_42435() {
		return entityShadows;
	}

	public class_7172<Integer> method_41805() {
		return biomeBlendRadius;
	}

	public class_7172<Integer> method_42563() {
		return mipmapLevels;
	}

	public class_7172<class_6597> method_41798() {
		return chunkBuilderMode;
	}

	/** Applies a graphics preset: the stand-in keeps the preset itself. */
	public void method_75317(class_5365 preset) {
		graphicsPreset.method_41748(preset);
	}

	public void method_1640() {
		try {
			Files.createDirectories(file.getParent());
			// Only these twelve keys are written, so any other line in options.txt is lost; the
			// game writes its whole option set.
			Files.writeString(file, all.stream().map(option -> option.key + ":"
				+ (option.method_41753() instanceof Enum<?> e ? e.ordinal() : option.method_41753()))
				.collect(Collectors.joining("\n", "", "\n")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Sends the client settings to the server; the stand-in world is local, so there is none. */
	public void method_1643() {
	}
}
