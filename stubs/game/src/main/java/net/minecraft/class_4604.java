// Stand-in for Minecraft's Frustum (class_4604): the stand-in camera sees all around it.
package net.minecraft;

public final class class_4604 {
}
