/*
 * Hides non-player entities beyond a configured distance by forcing class_898.method_3950 to
 * return false before its own checks run. Instances of class_1657 are never culled, and a disabled
 * flag or a limit of zero or less leaves the original result.
 */
package com.example.mixin.client;

import com.example.optimiser.AutoTuneConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public class EntityRenderDispatcherMixin {

	@Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
	private <E extends class_1297> void optimiser$distanceCull(
		E entity,
		class_4604 frustum,
		double x,
		double y,
		double z,
		CallbackInfoReturnable<Boolean> cir
	) {
		AutoTuneConfig config = AutoTuneConfig.get();
		if (!config.entityCullingEnabled) return;
		if (entity == null) return;
		if (entity instanceof class_1657) return;

		double maxDistance = config.entityCullDistance;
		if (maxDistance <= 0) return;
		// The parameters are reused as camera-minus-entity offsets, e.g. camera x 100 and entity x
		// 70 give 30, then compared squared with the squared limit.
		x -= entity.method_23317(); y -= entity.method_23318(); z -= entity.method_23321(); // x, y, z are the camera's
		double distanceSq = x * x + y * y + z * z;
		if (distanceSq > (maxDistance * maxDistance)) {
			cir.setReturnValue(false);
		}
	}
}
