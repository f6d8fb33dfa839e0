// Stand-in for Minecraft's VideoOptionsScreen (class_446): a few of the game's video options in its list.
package net.minecraft;

public class class_446 extends class_4667 {
	public class_446(class_437 parent) {
		super(parent, class_2561.method_43470("Video Settings"));
	}

	@Override
	protected void method_60325() {
		class_315 options = class_310.method_1551().field_1690;
		// Only two of the game's video options are listed here.
		field_51824.method_20407(
			class_5676.method_32614(options.method_41792().method_41753()).method_32617(0, 0, 150, 20,
				class_2561.method_43470("Smooth Lighting"), (button, value) -> options.method_41792().method_41748(value)),
			class_5676.method_32614(options.method_42435().method_41753()).method_32617(0, 0, 150, 20,
				class_2561.method_43470("Entity Shadows"), (button, value) -> options.method_42435().method_41748(value)));
	}
}
