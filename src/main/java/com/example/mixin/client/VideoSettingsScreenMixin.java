/*
 * Appends FramePilot controls to the class_446 list when method_60325 finishes: toggles for
 * enabled and apply-once, a cycling mode picker and an Apply now button, laid out two per row. All
 * of them share one AutoTuneConfig loaded for that screen and save it on each change. Apply now
 * reuses the remembered GPU info, or detects and remembers it inside a fenced render task, then
 * hands tuning to the client thread.
 */
package com.example.mixin.client;

import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.GpuAutoTuner;
import com.example.optimiser.GpuInfo;
import com.example.optimiser.TuneMode;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_353;
import net.minecraft.class_4185;
import net.minecraft.class_446;
import net.minecraft.class_5676;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_446.class)
public abstract class VideoSettingsScreenMixin {
	private static final int OPTION_WIDTH = 150;
	private static final int OPTION_HEIGHT = 20;

	@Inject(method = "method_60325", at = @At("TAIL"))
	private void optimiser$addOptions(CallbackInfo ci) {
		// The cast through Object is needed because the compiler cannot see that the target
		// implements the accessor; a null list means nothing is added.
		class_353 list = ((OptionsSubScreenAccessor) (Object) this).optimiser$getList();
		if (list == null) return;

		AutoTuneConfig config = AutoTuneConfig.load();

		list.method_75365(class_2561.method_43471("options.framepilot.header"));

		class_5676<Boolean> enabled = class_5676.method_32614(config.enabled)
			.method_32617(0, 0, OPTION_WIDTH, OPTION_HEIGHT,
				class_2561.method_43471("options.framepilot.enabled"),
				(button, value) -> {
					config.enabled = value;
					config.save();
				});

		class_5676<Boolean> applyOnce = class_5676.method_32614(config.applyOnce)
			.method_32617(0, 0, OPTION_WIDTH, OPTION_HEIGHT,
				class_2561.method_43471("options.framepilot.apply_once"),
				(button, value) -> {
					config.applyOnce = value;
					config.save();
				});

		// Cycles through every TuneMode value, labelled by modeLabel and starting at the saved
		// mode.
		class_5676<TuneMode> mode = class_5676.method_75345(VideoSettingsScreenMixin::modeLabel, () -> config.mode)
			.method_32624(TuneMode.values())
			.method_32617(0, 0, OPTION_WIDTH, OPTION_HEIGHT,
				class_2561.method_43471("options.framepilot.mode"),
				(button, value) -> {
					config.mode = value;
					config.save();
				});

		class_4185 applyNow = class_4185.method_46430(
					class_2561.method_43471("options.framepilot.apply_now"),
					button -> applyNow(config))
				.method_46434(0, 0, OPTION_WIDTH, OPTION_HEIGHT)
				.method_46431();

		// Two options per row
		list.method_20407(enabled, applyOnce);
		list.method_20407(mode, applyNow);
	}

	@Unique
	private static class_2561 modeLabel(TuneMode mode) {
		// One key per constant, e.g. a constant named AUTO gives options.framepilot.mode.auto.
		return class_2561.method_43471("options.framepilot.mode." + mode.name().toLowerCase());
	}

	@Unique
	private static void applyNow(AutoTuneConfig config) {
		class_310 client = class_310.method_1551();
		// Detection runs in the fenced render task, while applying is posted back through
		// client.execute.
		RenderSystem.queueFencedTask(() -> {
			GpuInfo info = GpuAutoTuner.getLastGpuInfo();
			if (info == null) {
				info = GpuInfo.detect();
				GpuAutoTuner.rememberGpu(info);
			}
			GpuInfo finalInfo = info;
			client.execute(() -> GpuAutoTuner.applyNow(client, finalInfo, config));
		});
	}
}
