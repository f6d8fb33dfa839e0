// Stand-in for Minecraft's Entity (class_1297): a position.
package net.minecraft;

public class class_1297 {
	private double x;
	private double y;
	private double z;

	public class_1297(double x, double y, double z) {
		setPosition(x, y, z);
	}

	/**
	 * Only stores; Entity also updates its bounding box.
	 */
	public final void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}
}
