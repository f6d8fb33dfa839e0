// Stand-in for Minecraft's block entity render state (class_11954).
package net.minecraft;

public class class_11954 {
}
