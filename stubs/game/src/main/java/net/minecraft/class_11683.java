// Stand-in for Minecraft's render command queue (class_11683); class_11792 is its crumbling-overlay command.
package net.minecraft;

public final class class_11683 {
	public static final class class_11792 {
	}
}
