// Stand-in for Minecraft's graphics preset (class_5365).
package net.minecraft;

public enum class_5365 {
	field_25427("fast"),
	field_25428("fancy"),
	field_25429("fabulous");

	private final String id;

	class_5365(String id) {
		this.id = id;
	}

	public String method_15434() {
		return id;
	}
}
