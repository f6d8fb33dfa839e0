// Stand-in for Minecraft's OptionListWidget (class_353): its rows, headers and widgets in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_353 {
	public final List<Object> entries = new ArrayList<>();

	public void method_75365(class_2561 header) {
		entries.add(header);
	}

	public void method_20407(class_339 first, class_339 second) {
		entries.add(first);
		entries.add(second);
	}
}
