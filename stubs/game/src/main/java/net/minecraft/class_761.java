// Stand-in for Minecraft's WorldRenderer (class_761), the level renderer.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import org.joml.Matrix4fc;

public final class class_761 {
	private final class_310 field_4088;
	private final ObjectArrayList<class_846.class_851> field_45616 = new ObjectArrayList<>();

	class_761(class_310 client) {
		field_4088 = client;
	}

	/** This frame's visible sections: the loaded ones whose column is within the render distance. */
	void setupTerrain(List<class_846.class_851> loaded, class_243 camera) {
		field_45616.clear();
		int distance = field_4088.field_1690.method_42503().method_41753();
		int cameraX = (int) Math.floor(camera.field_1352) >> 4;
		int cameraZ = (int) Math.floor(camera.field_1350) >> 4;
		for (class_846.class_851 section : loaded) {
			int dx = (section.method_3670().method_10263() >> 4) - cameraX;
			int dz = (section.method_3670().method_10260() >> 4) - cameraZ;
			if (dx * dx + dz * dz <= distance * distance) field_45616.add(section);
		}
	}

	/** Collects the sections to draw this frame from the visible ones. */
	public ObjectArrayList<class_846.class_851> method_72157(Matrix4fc frustumMatrix, double camX, double camY, double camZ) {
		// Arguments are ignored and nothing is culled; Minecraft culls these sections against the
		// frustum.
		return new ObjectArrayList<>(field_45616);
	}
}
