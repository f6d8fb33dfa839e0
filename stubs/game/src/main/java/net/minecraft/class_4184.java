// Stand-in for Minecraft's Camera (class_4184): placed at the player each frame.
package net.minecraft;

public final class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);

	void update(class_1297 focused) {
		// Placed at the entity's feet; the game adds its eye height.
		pos = new class_243(focused.method_23317(), focused.method_23318(), focused.method_23321());
	}

	public class_243 method_71156() {
		return pos;
	}
}
