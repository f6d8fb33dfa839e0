/*
 * Clicks through the settings screens by button label and checks each click against the labels,
 * the saved config file and the log or chat. Each test begins from class_429 after a fresh start
 * with a new config.
 */
package com.example.optimiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_429;

import org.junit.jupiter.api.Test;

class ScreensTest {
	private final Path dir;
	private final class_310 client;

	ScreensTest() throws Exception {
		dir = Play.dir("", null);
		client = Play.start(dir);
		client.method_1507(new class_429(null));
	}

	@Test
	void framePilotScreenFromTheOptionsScreen() throws Exception {
		client.press("FramePilot");
		assertInstanceOf(FramePilotScreen.class, client.currentScreen);
		client.runFrames(1);
		assertTrue(client.drawn.contains("FramePilot Settings"));
		// The header must name the GPU that the start-up tuning saw.
		assertTrue(client.drawn.contains("GPU: " + GpuAutoTuner.getLastGpuInfo().vendor() + " " + GpuAutoTuner.getLastGpuInfo().renderer()));

		// Toggles are saved at once, without pressing Done.
		client.press("Entity Culling");
		assertFalse(Play.config(dir).get("entityCullingEnabled").getAsBoolean());
		// Two presses go from Performance through Balanced to Quality.
		client.press("Mode");
		client.press("Mode");
		assertEquals("Mode: Quality", client.widget("Mode").getMessage());
		assertEquals("QUALITY", Play.config(dir).get("mode").getAsString());
		client.press("Apply Now");
		assertTrue(Play.log().contains("Applied QUALITY_LOW tuning"));
		// Apply Now reports in chat as well as in the log.
		assertTrue(client.chat.get(client.chat.size() - 1).startsWith("FramePilot: Applied QUALITY_LOW tuning for "));

		// Reset Defaults keeps this screen open, with its labels and the file back at defaults.
		client.press("Reset Defaults");
		assertInstanceOf(FramePilotScreen.class, client.currentScreen);
		assertEquals("Entity Culling: ON", client.widget("Entity Culling").getMessage());
		assertEquals("Mode: Performance", client.widget("Mode").getMessage());
		assertEquals("PERFORMANCE", Play.config(dir).get("mode").getAsString());
		// Done goes back to class_429, where this screen was opened.
		client.press("Done");
		assertInstanceOf(class_429.class, client.currentScreen);
	}

	@Test
	void videoSettingsListTheFramePilotOptions() throws Exception {
		client.press("Video Settings...");
		client.runFrames(1);
		assertTrue(client.drawn.contains("FramePilot"));
		List<String> labels = client.currentScreen.widgets().stream().map(class_339::getLabel).toList();
		assertTrue(labels.containsAll(List.of("Enabled", "Apply Once", "Mode", "Apply Now")), labels.toString());

		// Apply Once starts on in a new config, so one press saves false.
		client.press("Apply Once");
		assertFalse(Play.config(dir).get("applyOnce").getAsBoolean());
		client.press("Mode");
		assertEquals("Mode: Balanced", client.widget("Mode").getMessage());
		client.press("Apply Now");
		// Tuning started from this list is checked only after two frames, not during the press.
		client.runFrames(2);
		assertTrue(Play.log().contains("Applied BALANCED_LOW tuning"));
	}
}
