package com.example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

/** Starts the stand-in game as a player does, in a temporary game directory, and reads what it wrote. */
public final class Play {
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	static {
		// The previous stderr is kept so output still reaches the console while LOG gathers a copy
		// for log().
		PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				LOG.write(b);
				err.write(b);
			}
		}, true));
	}

	/** A game directory with these options.txt lines and, unless null, this config/framepilot.json. */
	public static Path dir(String options, String config) throws IOException {
		// A new directory per call keeps tests from sharing options.txt or the config file.
		Path dir = Files.createTempDirectory("framepilot");
		Files.writeString(dir.resolve("options.txt"), options);
		if (config != null) {
			Files.createDirectories(dir.resolve("config"));
			Files.writeString(dir.resolve("config/framepilot.json"), config);
		}
		return dir;
	}

	/** Starts the game and runs it until the start-up tuning is done. */
	public static class_310 start(Path dir) {
		// Cleared on each start, so log() holds only what this start and the frames after it
		// wrote.
		LOG.reset();
		class_310 client = class_310.start(dir);
		client.runFrames(3);
		return client;
	}

	public static String log() {
		return LOG.toString();
	}

	public static JsonObject config(Path dir) throws IOException {
		return JsonParser.parseString(Files.readString(dir.resolve("config/framepilot.json"))).getAsJsonObject();
	}
}
