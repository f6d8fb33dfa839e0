// Stand-in for the game's launcher: starts the stand-in game with the mods on the classpath.
// Options: --gameDir DIR (default run), --seconds N (default 10); then it writes the options and exits.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.minecraft.class_310;

public final class Main {
	public static void main(String[] args) {
		Path gameDir = Path.of("run");
		long seconds = 10;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--gameDir" -> gameDir = Path.of(args[i + 1]);
				case "--seconds" -> seconds = Long.parseLong(args[i + 1]);
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		class_310 client = class_310.start(gameDir);
		client.runFor(seconds * 1000);
		client.stop();
	}
}
