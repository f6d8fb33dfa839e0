/*
 * Tests how AutoTuneConfig.load reads config/framepilot.json: moving the legacy file, version
 * upgrades, defaults for a broken or unreadable file, and resetToDefaults. All tests but the first
 * set FabricLoader's game directory and call load without a game start. They then read values both
 * from the returned object and from the file it saved.
 */
package com.example.optimiser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigTest {
	@Test
	void legacyConfigIsMovedInPlaceAndUpgradedAtStart() throws Exception {
		Path dir = Play.dir("", null);
		Files.createDirectories(dir.resolve("config"));
		// A version 1 file under the old name should be moved and brought to version 6. It keeps
		// its mode, but its 90 is replaced by 120.
		Files.writeString(dir.resolve("config/template-mod.json"), "{\"configVersion\": 1, \"mode\": \"QUALITY\", \"adaptiveTargetFps\": 90}");
		Play.start(dir);
		assertFalse(Files.exists(dir.resolve("config/template-mod.json")));
		JsonObject config = Play.config(dir);
		assertEquals(6, config.get("configVersion").getAsInt());
		assertEquals("QUALITY", config.get("mode").getAsString());
		assertEquals(120, config.get("adaptiveTargetFps").getAsInt());
		assertEquals("QUALITY_LOW", config.get("lastProfile").getAsString());
	}

	@Test
	void upgradeRunsOnlyTheStepsAboveTheStoredVersion() throws Exception {
		// From version 4, hudEnabled and the 90 are kept while the marker goes back to false,
		// unlike the version 1 file above, whose 90 became 120.
		Path dir = Play.dir("", "{\"configVersion\": 4, \"hudEnabled\": false, \"nonSodiumFpsCapApplied\": true, \"adaptiveTargetFps\": 90}");
		FabricLoader.getInstance().setGameDir(dir);
		AutoTuneConfig config = AutoTuneConfig.load();
		assertEquals(6, config.configVersion);
		assertFalse(config.hudEnabled);
		assertFalse(config.nonSodiumFpsCapApplied);
		assertEquals(90, config.adaptiveTargetFps);
		assertEquals(6, Play.config(dir).get("configVersion").getAsInt());
	}

	@Test
	void brokenFileGivesDefaultsInsteadOfACrashAndAnUnreadableOneIsKept() throws Exception {
		// The unclosed object fails to parse, so defaults come back and are written over the file.
		Path dir = Play.dir("", "{\"mode\": \"QUALITY\", \"adaptiveTargetFps\": 90,");
		FabricLoader.getInstance().setGameDir(dir);
		AutoTuneConfig config = AutoTuneConfig.load();
		assertEquals(TuneMode.PERFORMANCE, config.mode);
		assertEquals(120, config.adaptiveTargetFps);
		assertEquals(120, Play.config(dir).get("adaptiveTargetFps").getAsInt());

		// A file that can't be read as text gives defaults too, but is kept as it is.
		byte[] latin1 = "{\"mode\": \"QUALITY\", \"lastGpuKey\": \"Caf\u00e9\"}".getBytes(StandardCharsets.ISO_8859_1);
		// é in ISO-8859-1 is a byte that isn't valid UTF-8, so load gives defaults and leaves the
		// bytes as they were.
		Files.write(dir.resolve("config/framepilot.json"), latin1);
		assertEquals(TuneMode.PERFORMANCE, AutoTuneConfig.load().mode);
		assertArrayEquals(latin1, Files.readAllBytes(dir.resolve("config/framepilot.json")));
	}

	@Test
	void emptyFileGivesDefaultsAndResetRestoresThem() throws Exception {
		Path dir = Play.dir("", "");
		FabricLoader.getInstance().setGameDir(dir);
		AutoTuneConfig config = AutoTuneConfig.load();
		assertEquals(120, config.adaptiveTargetFps);
		assertTrue(Play.config(dir).get("enabled").getAsBoolean());

		config.adaptiveTargetFps = 60;
		config.mode = TuneMode.BALANCED;
		SoftRenderCap.setCap(5);
		// The object already held gets the defaults itself, as the checks after show. The soft cap
		// of 5 is also cleared, so 12 passes through.
		assertEquals(config, AutoTuneConfig.resetToDefaults());
		assertEquals(120, config.adaptiveTargetFps);
		assertEquals(TuneMode.PERFORMANCE, config.mode);
		assertEquals(12, SoftRenderCap.getEffectiveCap(12));
		assertEquals("PERFORMANCE", Play.config(dir).get("mode").getAsString());
	}
}
