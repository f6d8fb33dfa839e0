// Stand-in for Minecraft's EntityRenderDispatcher (class_898).
package net.minecraft;

public final class class_898 {
	/**
	 * Whether the entity is drawn: within 64 blocks times the entity distance scaling of the camera at
	 * x, y, z (the stand-in frustum sees everything).
	 */
	public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
		double dx = entity.method_23317() - x;
		double dy = entity.method_23318() - y;
		double dz = entity.method_23321() - z;
		double max = 64.0 * class_310.method_1551().field_1690.method_42517().method_41753();
		return dx * dx + dy * dy + dz * dz < max * max;
	}
}
