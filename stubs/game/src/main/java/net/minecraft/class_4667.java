// Stand-in for Minecraft's GameOptionsScreen (class_4667): an option list filled by method_60325, and Done.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4667 extends class_437 {
	protected final class_437 parent;
	protected class_353 field_51824;

	protected class_4667(class_437 parent, class_2561 title) {
		super(title);
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		field_51824 = new class_353();
		method_60325();
		method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
			.method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
	}

	protected abstract void method_60325();

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFF);
		for (Object entry : field_51824.entries) {
			if (entry instanceof class_2561 header) context.method_27534(field_22793, header, field_22789 / 2, 0, 0xFFFFFF);
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		// Nothing is written to options.txt on leaving; the game's GameOptionsScreen saves the
		// options when it is removed.
		field_22787.method_1507(parent);
	}

	@Override
	public List<class_339> widgets() {
		List<class_339> widgets = new ArrayList<>();
		for (Object entry : field_51824.entries) {
			if (entry instanceof class_339 widget) widgets.add(widget);
		}
		widgets.addAll(super.widgets());
		return widgets;
	}
}
