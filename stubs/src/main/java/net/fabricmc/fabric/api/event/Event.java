// Stand-in for Fabric API's event: the handlers registered to it, in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
	public final List<T> handlers = new ArrayList<>();

	public void register(T handler) {
		handlers.add(handler);
	}
}
