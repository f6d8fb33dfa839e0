/*
 * Drives full game starts through Play and checks what start-up leaves behind: one handler per
 * hook, a raised method_42524 value, tuned render distance in options.txt and the profile in
 * config/framepilot.json. The first test carries state across three starts in one directory, so
 * its steps depend on their order.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.GpuAutoTuner;
import com.example.optimiser.GpuInfo;
import com.example.optimiser.TuneMode;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class StartupTest {
	@Test
	void startUpRegistersHooksRaisesTheCapAndTunesToTheGpuOnce() throws Exception {
		Path dir = Play.dir("maxFps:60\nrenderDistance:12\n", null);
		class_310 client = Play.start(dir);
		assertTrue(Play.log().contains("FramePilot initialised."));
		assertEquals(1, ClientLifecycleEvents.CLIENT_STARTED.handlers().size());
		assertEquals(1, ClientTickEvents.END_CLIENT_TICK.handlers().size());
		assertEquals(1, HudElementRegistry.ELEMENTS.handlers().size());
		// options.txt holds 60 and the config is new, so start-up is expected to raise this value
		// to 120 and set nonSodiumFpsCapApplied, which is checked further down.
		assertEquals(120, client.field_1690.method_42524().method_41753());
		assertTrue(Play.log().contains("Applied PERFORMANCE_LOW tuning for GPU: "), Play.log());
		// PERFORMANCE_LOW takes render distance from 12 to 6, and that same 6 must reach both the
		// live option and options.txt.
		assertTrue(Play.log().contains(" - Render distance: 12 -> 6"));
		assertEquals(6, client.field_1690.method_42503().method_41753());
		assertTrue(Files.readString(dir.resolve("options.txt")).contains("renderDistance:6"));
		assertEquals("PERFORMANCE_LOW", Play.config(dir).get("lastProfile").getAsString());
		assertTrue(Play.config(dir).get("nonSodiumFpsCapApplied").getAsBoolean());

		// The player lowers the cap; later starts keep it and skip the tuning already applied.
		client.field_1690.method_42524().method_41748(60);
		client.field_1690.method_42503().method_41748(12);
		// This start reuses dir, so the recorded profile and marker make start-up leave both
		// values as they were set just before.
		client = Play.start(dir);
		assertEquals(60, client.field_1690.method_42524().method_41753());
		assertEquals(12, client.field_1690.method_42503().method_41753());
		assertTrue(Play.log().contains("Auto-tune already applied for this GPU/profile. Skipping."));

		// Another mode applies again.
		AutoTuneConfig config = AutoTuneConfig.get();
		// Only the mode changes, and save() puts it in the file before the next start. That start
		// tunes again, gets QUALITY_LOW and sets render distance to 10 instead of 6.
		config.mode = TuneMode.QUALITY;
		config.save();
		client = Play.start(dir);
		assertTrue(Play.log().contains("Applied QUALITY_LOW tuning"));
		assertEquals(10, client.field_1690.method_42503().method_41753());
	}

	@Test
	void disabledChangesNothing() throws Exception {
		Path dir = Play.dir("maxFps:60\nrenderDistance:12\n", "{\"enabled\": false}");
		class_310 client = Play.start(dir);
		assertTrue(Play.log().contains("Auto-tune disabled in config."));
		assertEquals(60, client.field_1690.method_42524().method_41753());
		assertEquals(12, client.field_1690.method_42503().method_41753());
		assertFalse(AutoTuneConfig.get().nonSodiumFpsCapApplied);
	}

	@Test
	void gpuTierAndModePickTheProfile() throws Exception {
		// Auto-tune is off, so start-up tunes nothing; applyNow then runs once per case on the
		// same client and config.
		class_310 client = Play.start(Play.dir("", "{\"enabled\": false}"));
		// Columns are vendor, renderer, mode and expected profile. The suffix is the tier given to
		// the GPU, from a SwiftShader renderer at LOW to an RTX 3070 at HIGH.
		String[][] cases = {
			{"Google Inc.", "ANGLE (SwiftShader Device)", "PERFORMANCE", "PERFORMANCE_LOW"},
			{"NVIDIA Corporation", "NVIDIA GeForce RTX 3070/PCIe/SSE2", "BALANCED", "BALANCED_HIGH"},
			{"ATI Technologies Inc.", "AMD Radeon RX 6800", "QUALITY", "QUALITY_HIGH"},
			{"Intel", "Mesa Intel(R) UHD Graphics 620", "QUALITY", "QUALITY_MID"},
			{"Intel Corporation", "Intel(R) HD Graphics 4000", "PERFORMANCE", "PERFORMANCE_MID"},
			{"Apple", "Apple M2", "BALANCED", "BALANCED_MID"},
			{"Qualcomm", "Adreno (TM) 740", "PERFORMANCE", "PERFORMANCE_MID"},
		};
		AutoTuneConfig config = AutoTuneConfig.get();
		for (String[] gpu : cases) {
			config.mode = TuneMode.valueOf(gpu[2]);
			GpuAutoTuner.applyNow(client, new GpuInfo(gpu[0], gpu[1], "4.6"), config);
			assertEquals(gpu[3], config.lastProfile, gpu[1]);
		}
	}
}
