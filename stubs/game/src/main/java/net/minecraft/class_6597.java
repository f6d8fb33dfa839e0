// Stand-in for Minecraft's ChunkBuilderMode (class_6597); only NONE is used.
package net.minecraft;

public enum class_6597 {
	field_34790
}
