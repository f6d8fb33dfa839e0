/*
 * Checks the FramePilot page inside the VideoSettingsScreen: its entry, group names, values,
 * Apply, and Reset Defaults with its Yes/No question. The constructor keeps the opened screen so
 * tests can tell whether a later screen is a new one.
 */
package com.example.optimiser.sodium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;

import java.nio.file.Path;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_410;
import net.minecraft.class_429;

import org.junit.jupiter.api.Test;

class SodiumPageTest {
	private final Path dir;
	private final class_310 client;
	private final VideoSettingsScreen screen;

	SodiumPageTest() throws Exception {
		dir = Play.dir("maxFps:60\n", null);
		client = Play.start(dir);
		client.method_1507(new class_429(null));
		// In this setup class_429 is expected to have no FramePilot button of its own.
		assertFalse(client.currentScreen.widgets().stream().map(class_339::getLabel).toList().contains("FramePilot"));
		client.press("Video Settings...");
		screen = (VideoSettingsScreen) client.currentScreen;
	}

	@Test
	void framePilotPageShowsAndAppliesTheConfig() throws Exception {
		// The config is new here, as in the start-up test where this became 120, yet it stays at
		// 60.
		assertEquals(60, client.field_1690.method_42524().method_41753());
		ModOptionsBuilder mod = screen.mods().get(0);
		assertEquals(List.of("FramePilot", "1.0.0", "framepilot:icon.png"), List.of(mod.name, mod.version, mod.icon.toString()));
		assertEquals(List.of("Auto-tune", "Adaptive governor", "Runtime optimisations", "Maintenance"),
			mod.pages.get(0).groups.stream().map(group -> group.name.getString()).toList());
		assertEquals("Enabled: ON", client.widget("Enabled").getMessage());
		assertEquals("Adaptive target FPS: 120 FPS", client.widget("Adaptive target FPS").getMessage());

		// Values are set through the option objects; the file and log are read only after Apply
		// and two frames.
		screen.option("Adaptive target FPS").change(90);
		screen.option("Mode").change(com.example.optimiser.TuneMode.QUALITY);
		client.press("Apply");
		client.runFrames(2);
		assertEquals(90, Play.config(dir).get("adaptiveTargetFps").getAsInt());
		assertTrue(Play.log().contains("Applied QUALITY_LOW tuning"));

		client.press("Reset Defaults");
		// Reset first asks in a class_410 screen.
		assertInstanceOf(class_410.class, client.currentScreen);
		client.press("Yes");
		assertEquals(120, Play.config(dir).get("adaptiveTargetFps").getAsInt());
		assertInstanceOf(VideoSettingsScreen.class, client.currentScreen);
		// Yes writes the defaults and opens a new VideoSettingsScreen instead of returning to the
		// old one.
		assertNotSame(screen, client.currentScreen);
	}

	@Test
	void hooksDoNothingWhenDisabledAndNoKeepsTheConfig() throws Exception {
		// Enabled goes off and Mode goes to Balanced in one Apply: both are saved, but no BALANCED
		// tuning is logged.
		client.press("Enabled");
		client.press("Mode");
		client.press("Apply");
		client.runFrames(2);
		assertFalse(Play.config(dir).get("enabled").getAsBoolean());
		assertEquals("BALANCED", Play.config(dir).get("mode").getAsString());
		assertFalse(Play.log().contains("Applied BALANCED"));

		client.press("Reset Defaults");
		// No keeps the same screen object and leaves the file as it was.
		client.press("No");
		assertSame(screen, client.currentScreen);
		assertFalse(Play.config(dir).get("enabled").getAsBoolean());
	}
}
