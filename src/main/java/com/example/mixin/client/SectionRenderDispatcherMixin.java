package com.example.mixin.client;

import com.example.optimiser.AutoTuneConfig;

import java.util.Queue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11517;
import net.minecraft.class_846;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_846.class)
public class SectionRenderDispatcherMixin {

	@Shadow
	@Final
	private Queue<Runnable> field_4443;

	@Shadow
	@Final
	private Queue<class_11517> field_61029;

	/**
	 * Throttles chunk mesh uploads by processing a limited number per frame.
	 * Spreads GPU upload work across frames instead of running the whole queue at once.
	 */
	@Inject(method = "method_22761", at = @At("HEAD"), cancellable = true)
	private void optimiser$throttleUploads(CallbackInfo ci) {
		AutoTuneConfig config = AutoTuneConfig.get();
		// When the throttle is off or the limit is zero or below, the original method runs
		// unchanged.
		if (!config.chunkUploadThrottleEnabled) return;

		int maxUploads = config.maxChunkUploadsPerFrame;
		if (maxUploads <= 0) return; // 0 = unlimited, no throttle

		int uploaded = 0;

		// Process up to maxUploads, stopping early once the queue is empty
		while (uploaded < maxUploads) {
			// Tasks beyond the limit stay queued for later calls. For example, with a limit of 4
			// and 10 tasks queued, three calls empty the queue.
			Runnable task = this.field_4443.poll();
			if (task == null) break;
			task.run();
			uploaded++;
		}

		// Flush close queue for cleanup
		class_11517 mesh;
		// Unlike the upload queue, the close queue is drained fully on every call, so closing is
		// never throttled.
		while ((mesh = this.field_61029.poll()) != null) {
			mesh.close();
		}

		// Cancel original method to prevent double-processing
		ci.cancel();
	}
}
