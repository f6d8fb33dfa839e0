/*
 * Checks the drawing hooks: distance culling of entities and block entities, the soft render cap
 * and the per-frame upload limit. JUnit makes a new instance for each test, so each test gets its
 * own start and then flips AutoTuneConfig fields between frames.
 */
package com.example.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.Play;
import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.SoftRenderCap;

import java.util.List;

import net.minecraft.class_11517;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_824;
import net.minecraft.class_846;
import net.minecraft.class_898;

import org.junit.jupiter.api.Test;

class CullingTest {
	private final class_310 client;
	private final AutoTuneConfig config;

	CullingTest() throws Exception {
		client = Play.start(Play.dir("renderDistance:12\n", "{\"enabled\": false, \"adaptiveEnabled\": false}"));
		config = AutoTuneConfig.get();
	}

	/**
	 * The camera point is 1000, 70, 0, the same point given to joinWorld, so the distances below
	 * are counted from there.
	 */
	private static boolean drawn(class_1297 entity) {
		return new class_898().method_3950(entity, new class_4604(), 1000, 70, 0);
	}

	@Test
	void farEntitiesAreNotDrawnButPlayersAre() {
		config.entityCullDistance = 32;
		client.joinWorld(1000, 70, 0);
		// 40 blocks on x is past the 32-block cull distance and 20 on z is within it; the player
		// at 40 is still drawn.
		assertFalse(drawn(new class_1297(1040, 70, 0)));
		assertTrue(drawn(new class_1297(1000, 70, 20)));
		assertTrue(drawn(new class_1657(1040, 70, 0)));
		client.runFrames(1);
		assertEquals(3, client.entitiesDrawn);

		// A distance of 0 turns the check off rather than culling everything, and
		// entityCullingEnabled set to false does the same.
		config.entityCullDistance = 0;
		assertTrue(drawn(new class_1297(1040, 70, 0)));
		config.entityCullDistance = 32;
		config.entityCullingEnabled = false;
		assertTrue(drawn(new class_1297(1040, 70, 0)));
	}

	@Test
	void farBlockEntitiesGetNoRenderState() {
		client.joinWorld(1000, 70, 0);
		client.runFrames(1);
		// A block entity 60 blocks away gives no render state (null), while one 30 blocks away
		// gives one.
		assertNull(new class_824().method_74348(new class_2586(new class_2338(1060, 70, 0)), 1.0F, null));
		assertNotNull(new class_824().method_74348(new class_2586(new class_2338(1000, 70, 30)), 1.0F, null));
	}

	@Test
	void softCapDropsSectionsBeyondItOnlyWhenOnAndBelowTheRenderDistance() {
		// The cap of 4 does nothing while adaptiveAdjustRenderDistance is off, so this frame draws
		// every section and gives the baseline.
		SoftRenderCap.setCap(4);
		client.runFrames(1);
		int all = client.sectionsDrawn;
		config.adaptiveAdjustRenderDistance = true;
		client.runFrames(1);
		// Counts the sections whose centre, corner plus 8, lies within 64 blocks (cap 4 times 16)
		// of 8.5, 72, 8.5; exactly these should be drawn.
		long near = client.sections.stream().filter(section -> {
			double dx = section.method_3670().method_10263() + 8 - 8.5;
			double dy = section.method_3670().method_10264() + 8 - 72;
			double dz = section.method_3670().method_10260() + 8 - 8.5;
			return dx * dx + dy * dy + dz * dz <= 64 * 64;
		}).count();
		assertTrue(near < all);
		assertEquals(near, client.sectionsDrawn);

		SoftRenderCap.setCap(12);
		client.runFrames(1);
		assertEquals(all, client.sectionsDrawn);
	}

	@Test
	void uploadsAreThrottledPerFrameAndReleasedBuffersClosed() {
		config.maxChunkUploadsPerFrame = 0;
		client.runFrames(1);
		List<class_846.class_851> sections = client.sections.subList(0, 10);
		List<class_11517> old = sections.stream().map(section -> section.buffer).toList();
		sections.forEach(client.chunkBuilder::scheduleUpload);
		config.maxChunkUploadsPerFrame = 4;
		client.chunkBuilder.method_22761();
		// 10 scheduled minus 4 allowed leaves 6 waiting, and only the first four replaced buffers
		// are closed, in scheduling order.
		assertEquals(6, client.chunkBuilder.uploadsWaiting());
		assertEquals(List.of(true, true, true, true, false), old.stream().limit(5).map(class_11517::isClosed).toList());

		// With the throttle off, one call drains all six and every replaced buffer is closed.
		config.chunkUploadThrottleEnabled = false;
		client.chunkBuilder.method_22761();
		assertEquals(0, client.chunkBuilder.uploadsWaiting());
		assertTrue(old.stream().allMatch(class_11517::isClosed));
	}
}
