// Stand-in for Minecraft's BlockEntityRenderDispatcher (class_824).
package net.minecraft;

public final class class_824 {
	/** The block entity's render state when its centre is within 64 blocks of the camera, else null. */
	@SuppressWarnings("unchecked")
	public <E extends class_2586, S extends class_11954> S method_74348(E blockEntity, float tickDelta, class_11683.class_11792 crumblingOverlay) {
		class_243 camera = class_310.method_1551().field_1773.method_19418().method_71156();
		class_2338 pos = blockEntity.method_11016();
		double dx = pos.method_10263() + 0.5 - camera.field_1352;
		double dy = pos.method_10264() + 0.5 - camera.field_1351;
		double dz = pos.method_10260() + 0.5 - camera.field_1350;
		return dx * dx + dy * dy + dz * dz < 64.0 * 64.0 ? (S) new class_11954() : null;
	}
}
