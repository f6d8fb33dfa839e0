// Stand-in for Fabric API's Event: callbacks registered by mods, called by the stand-in game in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
	private static final List<Event<?>> ALL = new ArrayList<>();

	private final List<T> handlers = new ArrayList<>();

	public Event() {
		ALL.add(this);
	}

	public void register(T handler) {
		handlers.add(handler);
	}

	public List<T> handlers() {
		return handlers;
	}

	/** A new game start in the same JVM begins with no callbacks, as a new process would. */
	public static void clearAll() {
		ALL.forEach(event -> event.handlers.clear());
	}
}
