/*
 * Skips block entities far from the camera: at the start of class_824.method_74348 it measures the
 * squared distance from the block's centre to the camera position, and when that exceeds the
 * configured cull distance it sets a null return so the original body does not run. A disabled
 * flag, a null block entity, a limit of zero or less, or a missing client or field_1773 each
 * return early and leave vanilla behaviour.
 */
package com.example.mixin.client;

import com.example.optimiser.AutoTuneConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_824.class)
public class BlockEntityRenderDispatcherMixin {

	@Inject(
		method = "method_74348",
		at = @At("HEAD"),
		cancellable = true
	)
	private <E extends class_2586, S extends class_11954> void optimiser$distanceCull(
		E blockEntity,
		float tickDelta,
		class_11683.class_11792 crumblingOverlay,
		CallbackInfoReturnable<S> cir
	) {
		AutoTuneConfig config = AutoTuneConfig.get();
		if (!config.blockEntityCullingEnabled) return;
		if (blockEntity == null) return;

		double maxDistance = config.blockEntityCullDistance;
		if (maxDistance <= 0) return;

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1773 == null) return;

		class_243 camera = client.field_1773.method_19418().method_71156();
		class_2338 pos = blockEntity.method_11016();
		// Adding 0.5 measures from the block's centre, e.g. block x 10 and camera x 2.5 give dx 8.
		double dx = pos.method_10263() + 0.5 - camera.field_1352;
		double dy = pos.method_10264() + 0.5 - camera.field_1351;
		double dz = pos.method_10260() + 0.5 - camera.field_1350;
		double distanceSq = dx * dx + dy * dy + dz * dz;
		// Squares are compared so no root is needed; a limit of 32 culls above 1024.
		if (distanceSq > (maxDistance * maxDistance)) {
			cir.setReturnValue(null);
		}
	}
}
