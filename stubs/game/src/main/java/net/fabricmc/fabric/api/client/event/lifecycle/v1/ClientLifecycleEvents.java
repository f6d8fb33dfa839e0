// Stand-in for Fabric API's ClientLifecycleEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
	/** Fired once the client has started, before any world is joined. */
	public static final Event<ClientStarted> CLIENT_STARTED = new Event<>();

	public interface ClientStarted {
		void onClientStarted(class_310 client);
	}
}
