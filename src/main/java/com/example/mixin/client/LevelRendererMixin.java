package com.example.mixin.client;

import com.example.optimiser.AutoTuneConfig;
import com.example.optimiser.SoftRenderCap;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_761;
import net.minecraft.class_846;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class LevelRendererMixin {

    @Shadow
    @Final
    private ObjectArrayList<class_846.class_851> field_45616;

    @Shadow
    @Final
    private class_310 field_4088;

    /**
     * Removes visible sections whose centre is further away than the adaptive soft cap,
     * so they are dropped from this frame's section list.
     */
	@Inject(
		method = "method_72157",
		at = @At("HEAD")
	)
    private void framepilot$applySoftRenderCap(
        Matrix4fc frustumMatrix,
        double camX,
        double camY,
        double camZ,
        CallbackInfoReturnable<?> cir
    ) {
		AutoTuneConfig config = AutoTuneConfig.get();
		if (!config.adaptiveAdjustRenderDistance) return;

		int optionDistance = field_4088.field_1690.method_42503().method_41753();
		// The soft cap is compared against the current option value. A cap at or above it, or a
		// cap of zero or below, means nothing is trimmed.
		int capChunks = SoftRenderCap.getEffectiveCap(optionDistance);
		if (capChunks >= optionDistance || capChunks <= 0) return; // no soft cap active

		// Chunks are converted to blocks at 16 per chunk. For example, a cap of 8 gives 128
		// blocks, compared squared as 16384.
		double maxDistance = capChunks * 16.0;
		double maxDistanceSq = maxDistance * maxDistance;

		// Remove sections that are beyond the soft cap.
		// Work backwards so removal doesn't shift indices during iteration.
		for (int i = field_45616.size() - 1; i >= 0; i--) {
			class_846.class_851 section = field_45616.get(i);
			class_2338 origin = section.method_3670();
			// Adding 8 moves the point from the origin corner to the centre of a 16-block section.
			double dx = origin.method_10263() + 8.0 - camX;
			double dy = origin.method_10264() + 8.0 - camY;
			double dz = origin.method_10260() + 8.0 - camZ;
			double distanceSq = dx * dx + dy * dy + dz * dz;
			if (distanceSq > maxDistanceSq) {
				// field_45616 is changed in place at HEAD, so the original method and any later
				// reader this frame see only the trimmed list.
				field_45616.remove(i);
			}
		}
	}
}
