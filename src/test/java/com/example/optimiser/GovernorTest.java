/*
 * Runs the adaptive governor in real time, first below its target and then above it. It checks the
 * logged changes against the configured floors, the cooldown and the off switch.
 */
package com.example.optimiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_4066;

import org.junit.jupiter.api.Test;

class GovernorTest {
	/** The settings lines the governor logged since the last start. */
	private static List<String> steps() {
		// Change lines carry ' -  - ' before the setting; skipping those 6 characters leaves text
		// like 'Soft render cap: 8 -> 7'.
		return Arrays.stream(Play.log().split("\n")).filter(line -> line.contains(" -  - ")).map(line -> line.substring(line.indexOf(" -  - ") + 6)).toList();
	}

	@Test
	void stepsDownThenUpInOrderWithinBoundsAndCooldown() throws Exception {
		class_310 client = Play.start(Play.dir("maxFps:60\nrenderDistance:8\nsimulationDistance:6\nparticles:1\n", """
			{"enabled": false, "adaptiveTargetFps": 200, "adaptiveCooldownSeconds": 0,
			 "adaptiveAdjustRenderDistance": true, "adaptiveAdjustSimulationDistance": true,
			 "adaptiveMinEntityDistanceScale": 0.9, "adaptiveMaxEntityDistanceScale": 1.0,
			 "adaptiveMinRenderDistance": 6, "adaptiveMinSimulationDistance": 5, "adaptiveMaxSimulationDistance": 6}"""));
		client.runFor(9000);
		// The order going down is entity scale to its 0.90 floor in 0.05 steps, particles one
		// step, soft cap to the floor 6, then simulation to its floor 5, for six lines in all.
		assertEquals(List.of("Entity distance scaling: 1.00 -> 0.95", "Entity distance scaling: 0.95 -> 0.90",
			"Particles: field_18198 -> field_18199", "Soft render cap: 8 -> 7", "Soft render cap: 7 -> 6",
			"Simulation distance: 6 -> 5"), steps());
		assertTrue(Play.log().contains("Adaptive governor adjusted down (fps=60, target=200)"));
		assertEquals(5, client.field_1690.method_42510().method_41753());

		// 30 is under the 60 limit, so the same settings climb back, with particles going one step
		// beyond field_18198; indices 0 to 5 hold the way down.
		AutoTuneConfig.get().adaptiveTargetFps = 30;
		client.runFor(9500);
		assertEquals(List.of("Entity distance scaling: 0.90 -> 0.95", "Entity distance scaling: 0.95 -> 1.00",
			"Particles: field_18199 -> field_18198", "Particles: field_18198 -> field_18197",
			"Soft render cap: 6 -> 7", "Soft render cap: 7 -> 8", "Simulation distance: 5 -> 6"),
			steps().subList(6, steps().size()));
		assertEquals(class_4066.field_18197, client.field_1690.method_42475().method_41753());

		// The cooldown holds the next step back; switched off, nothing moves.
		AutoTuneConfig.get().adaptiveTargetFps = 200;
		AutoTuneConfig.get().adaptiveCooldownSeconds = 60;
		client.runFor(3000);
		// That is six lines down plus seven up; the 60 second cooldown allows nothing in these 3
		// seconds.
		assertEquals(13, steps().size());
		AutoTuneConfig.get().adaptiveCooldownSeconds = 0;
		client.runFor(1500);
		assertEquals("Entity distance scaling: 1.00 -> 0.95", steps().get(13));
		int count = steps().size();
		AutoTuneConfig.get().adaptiveEnabled = false;
		client.runFor(2500);
		assertEquals(count, steps().size());
	}
}
