// Stand-in for Minecraft's Window (class_1041): a hidden GLFW window whose OpenGL context is current on
// the thread that creates it, 854x480 at GUI scale 2.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

public final class class_1041 {
	private final long handle;

	class_1041() {
		if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there a display?");
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
		if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
		GLFW.glfwMakeContextCurrent(handle);
		GLFW.glfwSwapInterval(0);
		GL.createCapabilities();
	}

	/**
	 * Fixed at 854 / 2; Minecraft computes the scaled width from the window size.
	 */
	public int method_4486() {
		return 427;
	}

	public int method_4502() {
		return 240;
	}

	void swapBuffers() {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GLFW.glfwSwapBuffers(handle);
		GLFW.glfwPollEvents();
	}

	void close() {
		GLFW.glfwDestroyWindow(handle);
	}
}
