// Stand-in for Minecraft's RenderTickCounter (class_9779), handed to HUD elements.
package net.minecraft;

public final class class_9779 {
}
