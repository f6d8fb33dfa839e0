/*
 * Draws a short text showing the frame rate before and after a setting change. markChange, called
 * from the governor, records a baseline from method_47599 and arms a pending state. render keeps
 * its own moving average; if that average beats the baseline within 10 seconds, it locks the text
 * for 2 seconds and blocks markChange for 30. A new client.field_1687 clears all of this state.
 */
package com.example.optimiser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;

/**
 * Shows a brief FPS boost indicator near the hotbar after a real change.
 */
@Environment(EnvType.CLIENT)
public final class FramePilotHudOverlay {
	private static final double EMA_ALPHA = 0.2;
	private static final int MIN_SHOW_MS = 2000;
	private static final int MAX_WAIT_MS = 10000;
	private static final int MIN_INTERVAL_MS = 30000;
	private static final int HUD_Y_OFFSET = 80;

	private static class_638 lastLevel;
	private static double fpsEma = -1.0;
	private static boolean pending;
	private static int pendingBaselineFps = -1;
	private static long pendingSinceMs;
	private static long showUntilMs;
	private static long nextAllowedMs;
	private static String lockedText = "";

	private FramePilotHudOverlay() {
	}

	public static void render(class_332 graphics) {
		AutoTuneConfig config = AutoTuneConfig.get();
		if (!config.hudEnabled) {
			return;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return;
		}

		if (client.field_1687 != lastLevel) {
			resetBaseline(client.field_1687);
		}

		int fps = client.method_47599();
		if (fps <= 0) {
			return;
		}

		if (fpsEma < 0) {
			fpsEma = fps;
		} else {
			fpsEma = fpsEma + EMA_ALPHA * (fps - fpsEma);
		}

		long now = System.currentTimeMillis();

		// While the locked text is inside its show window it is redrawn on every call, and the
		// pending check is skipped.
		if (showUntilMs > now && !lockedText.isEmpty()) {
			drawText(graphics, client, lockedText);
			return;
		}

		if (!pending) {
			return;
		}

		// A pending change that shows no gain within 10,000 ms is dropped without any text.
		if (now - pendingSinceMs > MAX_WAIT_MS) {
			pending = false;
			pendingBaselineFps = -1;
			return;
		}

		int current = Math.max(1, (int) Math.round(fpsEma));
		// Only a gain is shown: a baseline of 90 and an average of 104.6 give the text 90 -> 105.
		if (pendingBaselineFps > 0 && current > pendingBaselineFps) {
			lockedText = "FramePilot - " + pendingBaselineFps + " -> " + current;
			showUntilMs = now + MIN_SHOW_MS;
			nextAllowedMs = now + MIN_INTERVAL_MS;
			pending = false;
			drawText(graphics, client, lockedText);
		}
	}

	private static void drawText(class_332 graphics, class_310 client, String text) {
		int screenWidth = client.method_22683().method_4486();
		int screenHeight = client.method_22683().method_4502();
		// Centred horizontally but never less than 6 from the left edge; y sits 80 above the
		// bottom.
		int x = Math.max(6, (screenWidth - client.field_1772.method_1727(text)) / 2);
		int y = screenHeight - HUD_Y_OFFSET;
		graphics.method_51433(client.field_1772, text, x, y, 0xE0FFFFFF, true);
	}

	private static void resetBaseline(class_638 level) {
		lastLevel = level;
		fpsEma = -1.0;
		pending = false;
		pendingBaselineFps = -1;
		pendingSinceMs = 0L;
		showUntilMs = 0L;
		lockedText = "";
		nextAllowedMs = 0L;
	}

	public static void markChange() {
		class_310 client = class_310.method_1551();
		int fps = client == null ? 0 : client.method_47599();
		long now = System.currentTimeMillis();
		if (now < nextAllowedMs) {
			return;
		}
		// If a text is still showing, a new baseline is armed but that text stays visible;
		// otherwise the old text is cleared.
		if (showUntilMs > now && !lockedText.isEmpty()) {
			pendingBaselineFps = Math.max(1, fps);
			// A zero reading, including a null client, arms nothing, although the baseline still
			// floors at 1.
			pending = fps > 0;
			pendingSinceMs = now;
			return;
		}
		pendingBaselineFps = Math.max(1, fps);
		pending = fps > 0;
		pendingSinceMs = now;
		showUntilMs = 0L;
		lockedText = "";
	}
}
