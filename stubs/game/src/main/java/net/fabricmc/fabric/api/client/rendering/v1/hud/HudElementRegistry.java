// Stand-in for Fabric API's HudElementRegistry. The stand-in game draws no vanilla HUD of its own, so
// the attached elements are drawn in the order they were attached.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;

public final class HudElementRegistry {
	public static final Event<HudElement> ELEMENTS = new Event<>();

	public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
		// Unlike Fabric API, this stub ignores after and id.
		ELEMENTS.register(element);
	}
}
