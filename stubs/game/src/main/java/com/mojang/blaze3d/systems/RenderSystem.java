// Stand-in for Blaze3D's RenderSystem: fenced tasks run on the render thread once the frame is done.
package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderSystem {
	private static final Queue<Runnable> FENCED_TASKS = new ConcurrentLinkedQueue<>();

	public static void queueFencedTask(Runnable task) {
		FENCED_TASKS.add(task);
	}

	/** Called by the stand-in game after each frame, on the render thread. */
	public static void executePendingTasks() {
		Runnable task;
		while ((task = FENCED_TASKS.poll()) != null) {
			task.run();
		}
	}
}
