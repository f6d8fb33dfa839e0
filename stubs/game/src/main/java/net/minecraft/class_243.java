// Stand-in for Minecraft's Vec3d (class_243).
package net.minecraft;

/**
 * Compares by identity, unlike Vec3d.
 */
public final class class_243 {
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		field_1352 = x;
		field_1351 = y;
		field_1350 = z;
	}
}
