/*
 * Each call to onClientTick folds the value from method_47599 into an exponential moving average,
 * and every 20 counted calls compares that average with a configured target band. An average below
 * target minus tolerance calls adjustDown, and one above target plus tolerance calls adjustUp.
 * Each of those walks the enabled settings in a fixed order and changes at most one of them by a
 * single step. A change notifies FramePilotHudOverlay, calls method_1640 and method_1643 on
 * field_1690, stamps the cooldown clock and logs each step. The average, the counter and the
 * cooldown stamp are static and shared across calls.
 */
package com.example.optimiser;

import com.example.FramePilotMod;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4066;
import net.minecraft.class_7172;

/**
 * Adjusts a small set of client options based on measured FPS.
 */
@Environment(EnvType.CLIENT)
public final class AdaptiveGovernor {
	/**
	 * Counts only calls that pass the guards below; on reaching 20 the decision step runs and the
	 * counter goes back to zero.
	 */
	private static final int CHECK_INTERVAL_TICKS = 20;
	/**
	 * Weight of the newest sample: an average of 100 and a reading of 60 give 100 + 0.2 × (60 −
	 * 100) = 92.
	 */
	private static final double EMA_ALPHA = 0.2;
	/**
	 * Hard bounds applied after the config's own limits, so any configured range ends up inside
	 * 2–32 for distances and 0.5–2.0 for entity scaling.
	 */
	private static final int MIN_RENDER_DISTANCE = 2;
	private static final int MAX_RENDER_DISTANCE = 32;
	private static final int MIN_SIMULATION_DISTANCE = 2;
	private static final int MAX_SIMULATION_DISTANCE = 32;
	private static final double MIN_ENTITY_DISTANCE_SCALE = 0.5;
	private static final double MAX_ENTITY_DISTANCE_SCALE = 2.0;

	/**
	 * Negative means no sample yet; the first positive reading seeds the average directly instead
	 * of being blended with -1.
	 */
	private static double fpsEma = -1.0;
	private static int tickCounter = 0;
	/**
	 * Epoch millis of the last applied change; it starts at zero, so the first check is never held
	 * back by the cooldown.
	 */
	private static long lastAdjustMs = 0L;

	private AdaptiveGovernor() {
	}

	public static void onClientTick(class_310 client) {
		// While client.field_1687 is null nothing is sampled or counted.
		if (client == null || client.field_1687 == null) {
			return;
		}

		AutoTuneConfig config = AutoTuneConfig.get();
		// When disabled, the average and counter keep their last values and resume from them if
		// adaptive tuning is turned back on.
		if (!config.adaptiveEnabled) {
			return;
		}

		int fps = client.method_47599();
		// Non-positive readings are dropped, so they neither seed nor drag the average.
		if (fps <= 0) {
			return;
		}

		if (fpsEma < 0) {
			fpsEma = fps;
		} else {
			fpsEma = fpsEma + EMA_ALPHA * (fps - fpsEma);
		}

		tickCounter++;
		if (tickCounter < CHECK_INTERVAL_TICKS) {
			return;
		}
		tickCounter = 0;

		long now = System.currentTimeMillis();
		// Negative cooldowns count as zero, which turns the wait off. With the default 10, any
		// check within 10,000 ms of a change is skipped. The counter was already reset, so a
		// skipped check waits another 20 calls.
		long cooldownMs = Math.max(0, config.adaptiveCooldownSeconds) * 1000L;
		if (cooldownMs > 0 && now - lastAdjustMs < cooldownMs) {
			return;
		}

		// Target floors at 10 and tolerance at 1. With the defaults 120 and 8, averages below 112
		// step down, averages above 128 step up, and 112 through 128 inclusive change nothing.
		int target = Math.max(10, config.adaptiveTargetFps);
		int tolerance = Math.max(1, config.adaptiveFpsTolerance);
		boolean changed = false;
		String direction = null;
		List<String> changes = new ArrayList<>();
		if (fpsEma < target - tolerance) {
			changed = adjustDown(client.field_1690, config, changes);
			direction = "down";
		} else if (fpsEma > target + tolerance) {
			changed = adjustUp(client.field_1690, config, changes);
			direction = "up";
		}

		// Only a real change touches the options, restarts the cooldown and logs; a check in the
		// dead band, or with every enabled setting already at its limit, does nothing more.
		if (changed) {
			// Lets the overlay read its baseline frame rate at the moment of the change, so it can
			// later report whether the rate rose.
			FramePilotHudOverlay.markChange();
			client.field_1690.method_1640();
			client.field_1690.method_1643();
			lastAdjustMs = now;
			FramePilotMod.LOGGER.info(
				"Adaptive governor adjusted {} (fps={}, target={})",
				direction,
				Math.round(fpsEma),
				target
			);
			for (String change : changes) {
				FramePilotMod.LOGGER.info(" - {}", change);
			}
		}
	}

	/**
	 * Tries entity distance scaling, then particles, then the soft render cap, then simulation
	 * distance, returning at the first one that moves. A later setting therefore changes only once
	 * every earlier one is disabled or already at its minimum.
	 */
	private static boolean adjustDown(class_315 options, AutoTuneConfig config, List<String> changes) {
		// Each pair is sorted with min and max, so it may be configured backwards, then clamped to
		// the hard bounds: a config of 18 and 4 gives 4 and 18, and 40 becomes 32.
		int minRender = clampInt(Math.min(config.adaptiveMinRenderDistance, config.adaptiveMaxRenderDistance), MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
		int maxRender = clampInt(Math.max(config.adaptiveMinRenderDistance, config.adaptiveMaxRenderDistance), MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
		int minSim = clampInt(Math.min(config.adaptiveMinSimulationDistance, config.adaptiveMaxSimulationDistance), MIN_SIMULATION_DISTANCE, MAX_SIMULATION_DISTANCE);
		int maxSim = clampInt(Math.max(config.adaptiveMinSimulationDistance, config.adaptiveMaxSimulationDistance), MIN_SIMULATION_DISTANCE, MAX_SIMULATION_DISTANCE);
		double minEntity = clampDouble(Math.min(config.adaptiveMinEntityDistanceScale, config.adaptiveMaxEntityDistanceScale), MIN_ENTITY_DISTANCE_SCALE, MAX_ENTITY_DISTANCE_SCALE);
		double maxEntity = clampDouble(Math.max(config.adaptiveMinEntityDistanceScale, config.adaptiveMaxEntityDistanceScale), MIN_ENTITY_DISTANCE_SCALE, MAX_ENTITY_DISTANCE_SCALE);

		if (config.adaptiveAdjustEntityDistance) {
			if (stepDouble(options.method_42517(), -0.05, minEntity, maxEntity, changes, "Entity distance scaling")) {
				return true;
			}
		}

		if (config.adaptiveAdjustParticles) {
			if (stepParticles(options.method_42475(), false, changes)) {
				return true;
			}
		}

		if (config.adaptiveAdjustRenderDistance) {
			// The option value from method_42503 serves only as a ceiling; the step goes to
			// SoftRenderCap, not to the option itself.
			if (stepSoftRenderCap(options.method_42503().method_41753(), -1, minRender, maxRender, changes)) {
				return true;
			}
		}

		if (config.adaptiveAdjustSimulationDistance) {
			if (stepInt(options.method_42510(), -1, minSim, maxSim, changes, "Simulation distance")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Mirrors adjustDown with positive steps and the same order, so entity scaling climbs back to
	 * its maximum before particles or distances rise.
	 */
	private static boolean adjustUp(class_315 options, AutoTuneConfig config, List<String> changes) {
		int minRender = clampInt(Math.min(config.adaptiveMinRenderDistance, config.adaptiveMaxRenderDistance), MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
		int maxRender = clampInt(Math.max(config.adaptiveMinRenderDistance, config.adaptiveMaxRenderDistance), MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
		int minSim = clampInt(Math.min(config.adaptiveMinSimulationDistance, config.adaptiveMaxSimulationDistance), MIN_SIMULATION_DISTANCE, MAX_SIMULATION_DISTANCE);
		int maxSim = clampInt(Math.max(config.adaptiveMinSimulationDistance, config.adaptiveMaxSimulationDistance), MIN_SIMULATION_DISTANCE, MAX_SIMULATION_DISTANCE);
		double minEntity = clampDouble(Math.min(config.adaptiveMinEntityDistanceScale, config.adaptiveMaxEntityDistanceScale), MIN_ENTITY_DISTANCE_SCALE, MAX_ENTITY_DISTANCE_SCALE);
		double maxEntity = clampDouble(Math.max(config.adaptiveMinEntityDistanceScale, config.adaptiveMaxEntityDistanceScale), MIN_ENTITY_DISTANCE_SCALE, MAX_ENTITY_DISTANCE_SCALE);

		if (config.adaptiveAdjustEntityDistance) {
			if (stepDouble(options.method_42517(), 0.05, minEntity, maxEntity, changes, "Entity distance scaling")) {
				return true;
			}
		}

		if (config.adaptiveAdjustParticles) {
			if (stepParticles(options.method_42475(), true, changes)) {
				return true;
			}
		}

		if (config.adaptiveAdjustRenderDistance) {
			if (stepSoftRenderCap(options.method_42503().method_41753(), 1, minRender, maxRender, changes)) {
				return true;
			}
		}

		if (config.adaptiveAdjustSimulationDistance) {
			if (stepInt(options.method_42510(), 1, minSim, maxSim, changes, "Simulation distance")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds the step and clamps into [min, max]. A value already outside the range is pulled in at
	 * once: current 12, max 10 and step +1 give 10, which counts as a change.
	 */
	private static boolean stepInt(class_7172<Integer> option, int step, int min, int max, List<String> changes, String label) {
		int current = option.method_41753();
		int next = clampInt(current + step, min, max);
		if (next != current) {
			option.method_41748(next);
			changes.add(label + ": " + current + " -> " + next);
			return true;
		}
		return false;
	}

	private static boolean stepDouble(class_7172<Double> option, double step, double min, double max, List<String> changes, String label) {
		double current = option.method_41753();
		double next = clampDouble(current + step, min, max);
		// Once current sits at a bound, clamping returns that bound and no change is recorded.
		// Starting at 1.0 with step -0.05, one check logs 1.00 -> 0.95.
		if (Double.compare(next, current) != 0) {
			option.method_41748(next);
			changes.add(label + ": " + String.format("%.2f", current) + " -> " + String.format("%.2f", next));
			return true;
		}
		return false;
	}

	/**
	 * At either end of the chain the helper returns the same constant, so the identity check fails
	 * and false is returned.
	 */
	private static boolean stepParticles(class_7172<class_4066> option, boolean increase, List<String> changes) {
		class_4066 current = option.method_41753();
		class_4066 next = increase ? nextParticles(current) : previousParticles(current);
		if (next != current) {
			option.method_41748(next);
			changes.add("Particles: " + current + " -> " + next);
			return true;
		}
		return false;
	}

	/**
	 * Steps from SoftRenderCap.getCapOrDefault(optionDistance) rather than from the option. The
	 * result is then limited to optionDistance, so the cap never exceeds the option: with option
	 * 12, current 12, range 4–18 and step +1, next goes to 13 and back to 12, and nothing changes.
	 */
	private static boolean stepSoftRenderCap(int optionDistance, int step, int min, int max, List<String> changes) {
		int current = SoftRenderCap.getCapOrDefault(optionDistance);
		int clampedMin = Math.min(min, max);
		int clampedMax = Math.max(min, max);
		int next = clampInt(current + step, clampedMin, clampedMax);
		next = Math.min(next, optionDistance);
		if (next != current) {
			SoftRenderCap.setCap(next);
			changes.add("Soft render cap: " + current + " -> " + next);
			return true;
		}
		return false;
	}

	/**
	 * Walks field_18199 to field_18198 to field_18197 and stays at field_18197; previousParticles
	 * walks the same chain back and stays at field_18199.
	 */
	private static class_4066 nextParticles(class_4066 current) {
		// The switch expression has no default, so every constant of class_4066 must be listed.
		return switch (current) {
			case field_18199 -> class_4066.field_18198;
			case field_18198 -> class_4066.field_18197;
			case field_18197 -> class_4066.field_18197;
		};
	}

	private static class_4066 previousParticles(class_4066 current) {
		return switch (current) {
			case field_18199 -> class_4066.field_18199;
			case field_18198 -> class_4066.field_18199;
			case field_18197 -> class_4066.field_18198;
		};
	}

	/**
	 * Math.min runs first, so when min exceeds max the result is min.
	 */
	private static int clampInt(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private static double clampDouble(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
