/*
 * Holds every user setting as public fields, stored as pretty-printed JSON through Gson in
 * framepilot.json under the Fabric config directory and shared through one static instance. get
 * loads lazily and load forces a reread. Both go through loadInternal, which first moves a legacy
 * file into place and saves defaults when no file exists. It also upgrades older files through
 * ensureDefaults and writes them back. resetToDefaults copies fresh values into an existing
 * instance, so earlier references see the reset, and it resets SoftRenderCap.
 */
package com.example.optimiser;

import com.example.FramePilotMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class AutoTuneConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "framepilot.json";
	/**
	 * Checked in this order, and only the first one found is moved.
	 */
	private static final String[] LEGACY_FILE_NAMES = {"optimiser-mod.json", "template-mod.json"};
	/**
	 * Fresh instances start at this version, so ensureDefaults leaves them unchanged.
	 */
	private static final int CURRENT_CONFIG_VERSION = 6;

	/**
	 * Null until get, load or resetToDefaults sets it.
	 */
	private static AutoTuneConfig INSTANCE;

	/**
	 * Gson builds the object through the no-argument constructor, so keys missing from a file keep
	 * these initial values. A file with no configVersion key is therefore taken as current and
	 * skips every migration step.
	 */
	public int configVersion = CURRENT_CONFIG_VERSION;
	public boolean enabled = true;
	public boolean applyOnce = true;
	public TuneMode mode = TuneMode.PERFORMANCE;
	public String lastGpuKey = "";
	public String lastProfile = "";

	// Adaptive governor (runtime adjustments).
	public boolean adaptiveEnabled = true;
	/**
	 * AdaptiveGovernor floors the target at 10 and the tolerance at 1, and treats a negative
	 * cooldown as zero.
	 */
	public int adaptiveTargetFps = 120;
	public int adaptiveFpsTolerance = 8;
	public int adaptiveCooldownSeconds = 10;
	/**
	 * Each min/max pair may be given in either order; the governor sorts and clamps each pair
	 * itself.
	 */
	public int adaptiveMinRenderDistance = 4;
	public int adaptiveMaxRenderDistance = 18;
	public int adaptiveMinSimulationDistance = 4;
	public int adaptiveMaxSimulationDistance = 10;
	public double adaptiveMinEntityDistanceScale = 0.7;
	public double adaptiveMaxEntityDistanceScale = 1.2;
	/**
	 * Each flag enables one step in the governor's fixed order: entity scaling, particles, soft
	 * render cap, then simulation distance.
	 */
	public boolean adaptiveAdjustRenderDistance = false;
	public boolean adaptiveAdjustSimulationDistance = false;
	public boolean adaptiveAdjustEntityDistance = true;
	public boolean adaptiveAdjustParticles = true;

	// Supporting optimizations.
	public boolean entityCullingEnabled = true;
	public int entityCullDistance = 200;
	public boolean blockEntityCullingEnabled = true;
	public int blockEntityCullDistance = 48;
	public boolean chunkUploadThrottleEnabled = true;
	public int maxChunkUploadsPerFrame = 4;
	public boolean hudEnabled = true;
	// Tracks whether the non-Sodium frame cap was auto-applied by FramePilot.
	public boolean nonSodiumFpsCapApplied = false;

	private AutoTuneConfig() {
	}

	/**
	 * The first call reads or creates the file; later calls return the cached instance until load
	 * replaces it.
	 */
	public static AutoTuneConfig get() {
		if (INSTANCE == null) {
			INSTANCE = loadInternal();
		}
		return INSTANCE;
	}

	/**
	 * Replaces the shared instance, so references obtained before the call keep the old object and
	 * its values.
	 */
	public static AutoTuneConfig load() {
		INSTANCE = loadInternal();
		return INSTANCE;
	}

	private static AutoTuneConfig loadInternal() {
		Path path = getPath();
		migrateLegacyConfig(path);
		// No file even after migration: defaults are written so the next load finds one.
		if (!Files.exists(path)) {
			AutoTuneConfig config = new AutoTuneConfig();
			config.save();
			return config;
		}

		try {
			String json = Files.readString(path);
			// Gson returns null for empty JSON; that case is handled like a missing file, and
			// fresh defaults are saved over it.
			AutoTuneConfig config = Optional.ofNullable(GSON.fromJson(json, AutoTuneConfig.class))
					.orElseGet(() -> {
						AutoTuneConfig fresh = new AutoTuneConfig();
						fresh.save();
						return fresh;
					});
			// Upgraded configs are written back at once, so each file is migrated only once.
			if (config.ensureDefaults()) {
				config.save();
			}
			return config;
		} catch (IOException | JsonParseException e) {
			FramePilotMod.LOGGER.warn("Failed to read FramePilot config, using defaults.", e);
			AutoTuneConfig fresh = new AutoTuneConfig();
			// Only a parse error overwrites the file with defaults. A read failure leaves the file
			// as it is and returns unsaved defaults for this session.
			if (e instanceof JsonParseException) {
				fresh.save();
			}
			return fresh;
		}
	}

	/**
	 * Write failures are logged rather than thrown, so callers cannot tell whether the file was
	 * saved.
	 */
	public void save() {
		Path path = getPath();
		try {
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(this));
		} catch (IOException e) {
			FramePilotMod.LOGGER.warn("Failed to write FramePilot config.", e);
		}
	}

	private static Path getPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	/**
	 * Moves a legacy config file in place if present and no new config exists yet.
	 */
	private static void migrateLegacyConfig(Path target) {
		if (Files.exists(target)) {
			return;
		}

		Path configDir = target.getParent();
		// Without a parent directory there is nowhere to look for legacy files.
		if (configDir == null) {
			return;
		}

		for (String legacyName : LEGACY_FILE_NAMES) {
			Path legacyPath = configDir.resolve(legacyName);
			if (!Files.exists(legacyPath)) {
				continue;
			}

			try {
				// Files.move without options fails if the target exists; the check at the top
				// rules that out.
				Files.move(legacyPath, target);
				FramePilotMod.LOGGER.info("Migrated config from {} to {}", legacyPath.getFileName(), target.getFileName());
			} catch (IOException e) {
				FramePilotMod.LOGGER.warn("Failed to migrate legacy config from {}", legacyPath, e);
			}
			// Stops after the first legacy file found, whether or not the move worked, so later
			// names are never tried.
			break;
		}
	}

	public static AutoTuneConfig resetToDefaults() {
		AutoTuneConfig fresh = new AutoTuneConfig();
		AutoTuneConfig target = INSTANCE == null ? fresh : INSTANCE;
		// An existing instance has its fields overwritten in place; otherwise the fresh object
		// becomes the instance.
		if (INSTANCE != null) {
			target.applyFrom(fresh);
		} else {
			INSTANCE = fresh;
		}
		// SoftRenderCap holds the value that the governor steps from, so it is reset along with
		// the settings.
		SoftRenderCap.reset();
		target.save();
		return target;
	}

	/**
	 * Applies migration defaults for the current config version.
	 *
	 * @return true if the config was upgraded and should be saved.
	 */
	private boolean ensureDefaults() {
		// The steps run in order and each one raises configVersion. A version-1 file passes
		// through all five steps and ends at 6, while a version-4 file gets only the last two.
		boolean changed = false;
		// Overwrites every adaptive and supporting value listed below, whatever the file held.
		if (configVersion < 2) {
			// Version 2 introduces adaptive tuning and supporting settings.
			adaptiveEnabled = true;
			adaptiveTargetFps = 120;
			adaptiveFpsTolerance = 8;
			adaptiveCooldownSeconds = 10;
			adaptiveMinRenderDistance = 4;
			adaptiveMaxRenderDistance = 18;
			adaptiveMinSimulationDistance = 4;
			adaptiveMaxSimulationDistance = 10;
			adaptiveMinEntityDistanceScale = 0.7;
			adaptiveMaxEntityDistanceScale = 1.2;
			adaptiveAdjustParticles = true;
			entityCullingEnabled = true;
			entityCullDistance = 200;
			blockEntityCullingEnabled = true;
			blockEntityCullDistance = 48;
			chunkUploadThrottleEnabled = true;
			maxChunkUploadsPerFrame = 4;
			configVersion = 2;
			changed = true;
		}
		if (configVersion < 3) {
			// Version 3 disables render/simulation changes by default.
			adaptiveAdjustRenderDistance = false;
			adaptiveAdjustSimulationDistance = false;
			adaptiveAdjustEntityDistance = true;
			configVersion = 3;
			changed = true;
		}
		if (configVersion < 4) {
			// Version 4 adds the optional HUD overlay toggle.
			hudEnabled = true;
			configVersion = 4;
			changed = true;
		}
		if (configVersion < 5) {
			// Version 5 tracks whether the non-Sodium cap was auto-applied.
			nonSodiumFpsCapApplied = false;
			configVersion = 5;
			changed = true;
		}
		if (configVersion < 6) {
			// Version 6 only bumps the version number.
			configVersion = 6;
			changed = true;
		}
		return changed;
	}

	/**
	 * Copies each field by hand; a new field must be added here too, or resetToDefaults leaves it
	 * unchanged on the live instance.
	 */
	private void applyFrom(AutoTuneConfig source) {
		configVersion = source.configVersion;
		enabled = source.enabled;
		applyOnce = source.applyOnce;
		mode = source.mode;
		lastGpuKey = source.lastGpuKey;
		lastProfile = source.lastProfile;
		adaptiveEnabled = source.adaptiveEnabled;
		adaptiveTargetFps = source.adaptiveTargetFps;
		adaptiveFpsTolerance = source.adaptiveFpsTolerance;
		adaptiveCooldownSeconds = source.adaptiveCooldownSeconds;
		adaptiveMinRenderDistance = source.adaptiveMinRenderDistance;
		adaptiveMaxRenderDistance = source.adaptiveMaxRenderDistance;
		adaptiveMinSimulationDistance = source.adaptiveMinSimulationDistance;
		adaptiveMaxSimulationDistance = source.adaptiveMaxSimulationDistance;
		adaptiveMinEntityDistanceScale = source.adaptiveMinEntityDistanceScale;
		adaptiveMaxEntityDistanceScale = source.adaptiveMaxEntityDistanceScale;
		adaptiveAdjustRenderDistance = source.adaptiveAdjustRenderDistance;
		adaptiveAdjustSimulationDistance = source.adaptiveAdjustSimulationDistance;
		adaptiveAdjustEntityDistance = source.adaptiveAdjustEntityDistance;
		adaptiveAdjustParticles = source.adaptiveAdjustParticles;
		entityCullingEnabled = source.entityCullingEnabled;
		entityCullDistance = source.entityCullDistance;
		blockEntityCullingEnabled = source.blockEntityCullingEnabled;
		blockEntityCullDistance = source.blockEntityCullDistance;
		chunkUploadThrottleEnabled = source.chunkUploadThrottleEnabled;
		maxChunkUploadsPerFrame = source.maxChunkUploadsPerFrame;
		hudEnabled = source.hudEnabled;
		nonSodiumFpsCapApplied = source.nonSodiumFpsCapApplied;
	}
}
