package com.example;

import com.example.optimiser.AdaptiveGovernor;
import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.FramePilotHudOverlay;
import com.example.optimiser.GpuAutoTuner;
import com.example.optimiser.GpuInfo;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Client-only entry point. It registers the startup tuning, a governor hook that runs every tick,
 * and the HUD overlay.
 */
@Environment(EnvType.CLIENT)
public class FramePilotClient implements ClientModInitializer {
	/**
	 * Max frame rate applied once when Sodium is not installed and the
	 * current limit is below it.
	 */
	private static final int NON_SODIUM_DEFAULT_FPS = 120;

    private static final class_2960 HUD_ELEMENT_ID = class_2960.method_60655("framepilot", "hud_overlay");

    @Override
    public void onInitializeClient() {
        // Apply FPS cap and GPU auto-tune once the client is fully ready.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
			// The config is read once here, and this same instance is passed to both the FPS cap
			// and the GPU tuner below.
			AutoTuneConfig config = AutoTuneConfig.load();

			// When auto-tune is disabled, every startup step is skipped, including the non-Sodium
			// cap. The tick and HUD hooks below are registered either way.
			if (!config.enabled) {
				FramePilotMod.LOGGER.info("Auto-tune disabled in config.");
				return;
			}

			if (!FabricLoader.getInstance().isModLoaded("sodium")) {
				FramePilotMod.LOGGER.info("Sodium not detected. For the biggest FPS gains, install Sodium.");
                applyNonSodiumFpsCap(client, config);
			}

			// GPU detection is queued as a fenced render task. Its result goes back through
			// client.execute, so maybeApply does not run inside the render task.
			RenderSystem.queueFencedTask(() -> {
				GpuInfo info = GpuInfo.detect();
				client.execute(() -> GpuAutoTuner.maybeApply(client, info, config));
			});
		});

        // Let the AdaptiveGovernor react on every client tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> AdaptiveGovernor.onClientTick(client));

        // Attach our compact HUD overlay after the vanilla hotbar.
		HudElementRegistry.attachElementAfter(
            VanillaHudElements.HOTBAR,
            HUD_ELEMENT_ID,
			(context, tickCounter) -> FramePilotHudOverlay.render(context));
	}

    /**
     * Apply the non-Sodium FPS cap once per config lifetime.
     *
     * We use {@code nonSodiumFpsCapApplied} in config so we never override a value
     * the user explicitly changed after the first run.
     */
    private static void applyNonSodiumFpsCap(class_310 client, AutoTuneConfig config) {
		// The flag is saved even when the limit is left untouched, so the check runs only once
		// and later changes the user makes in video settings are kept.

		if (client == null || config.nonSodiumFpsCapApplied) return;

		int current = client.field_1690.method_42524().method_41753();
		if (current >= NON_SODIUM_DEFAULT_FPS) {
			// Already at or above our target — treat that as already applied to avoid surprising value changes.
        } else {
            client.field_1690.method_42524().method_41748(NON_SODIUM_DEFAULT_FPS);
            client.field_1690.method_1640();
            client.field_1690.method_1643();
            FramePilotMod.LOGGER.info(
                    "Set max frame rate to {} (was {}) for non-Sodium setup.",
                    NON_SODIUM_DEFAULT_FPS, current);
        }

		// Mark as applied so we never touch this again
		config.nonSodiumFpsCapApplied = true;
		// Saving is what makes the check run only once across launches. Without it, the cap would
		// be reconsidered on every start.
		config.save();
    }
}
