package com.example.optimiser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class HudTest {
	private final class_310 client;

	HudTest() throws Exception {
		// The frame rate starts capped at 60; runAt changes the cap to set the frame rate.
		client = Play.start(Play.dir("maxFps:60\n", "{\"enabled\": false, \"adaptiveEnabled\": false}"));
	}

	/** Apply Now at the current frame rate, then the frame rate limited to maxFps. */
	private void applyThenLimitTo(int maxFps) {
		GpuAutoTuner.applyNow(client, new GpuInfo("Mesa", "llvmpipe", "4.5"), AutoTuneConfig.get());
		client.field_1690.method_42524().method_41748(maxFps);
	}

	/** A tuning change (render distance moved off the profile, so Apply Now sets it back), then maxFps. */
	private void changeThenLimitTo(int maxFps) {
		client.field_1690.method_42503().method_41748(12);
		applyThenLimitTo(maxFps);
	}

	private void runAt(int maxFps, long millis) {
		client.field_1690.method_42524().method_41748(maxFps);
		client.runFor(millis);
	}

	/** The notices drawn over the given time, with the seconds for which each was drawn. */
	private List<String> watch(long millis) {
		List<String> notices = new ArrayList<>();
		long end = System.nanoTime() + millis * 1_000_000L;
		long first = 0;
		while (System.nanoTime() < end) {
			client.frame();
			for (String text : client.drawn) {
				if (first == 0) first = System.nanoTime();
				if (!notices.contains(text)) notices.add(text);
				// Tenths of a second since the first drawn notice, rounded down: 1.95 s gives 1.9.
				notices.add(String.valueOf((System.nanoTime() - first) / 100_000_000L / 10.0));
			}
		}
		return notices;
	}

	@Test
	void noticeAfterARiseShownTwoSecondsNotWithinThirtyDroppedAfterTenAndNoneWithoutAChange() {
		runAt(60, 1500);
		changeThenLimitTo(30);
		// 11 s is past the 10 s limit, so the later rise shows no notice.
		client.runFor(11_000);
		client.field_1690.method_42524().method_41748(120);
		assertEquals(List.of(), watch(2500));

		// Apply Now with every option already at the profile changes nothing, so a rise is no boost.
		runAt(30, 2200);
		applyThenLimitTo(120);
		assertEquals(List.of(), watch(2500));

		runAt(30, 2200);
		changeThenLimitTo(120);
		List<String> notices = watch(4000);
		// The notice gives the frame rate before, in the 30s, and after.
		assertTrue(notices.get(0).matches("FramePilot - 3\\d -> \\d+"), notices.toString());
		double shown = Double.parseDouble(notices.get(notices.size() - 1));
		// Shown for about 2 s; 1.8 to 2.1 allows for frame timing.
		assertTrue(shown >= 1.8 && shown <= 2.1, notices.toString());

		runAt(30, 2200);
		// This comes within 30 s of the last notice, so none is drawn.
		changeThenLimitTo(120);
		assertEquals(List.of(), watch(2500));
	}
}
