// Stand-in for Bukkit's PluginManager: registers @EventHandler methods in the HandlerList of their
// event class and calls them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here, and handlers run in registration order with no
		// priorities.
		for (Method m : listener.getClass().getMethods()) {
			if (!m.isAnnotationPresent(EventHandler.class)) continue;
			m.setAccessible(true);
			try {
				HandlerList list = (HandlerList) m.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
				list.handlers.add(e -> {
					try {
						m.invoke(listener, e);
					} catch (ReflectiveOperationException x) {
						x.printStackTrace();
					}
				});
			} catch (ReflectiveOperationException x) {
				throw new IllegalStateException("no static getHandlerList() in " + m.getParameterTypes()[0], x);
			}
		}
	}

	public void callEvent(Event event) {
		for (Consumer<Event> handler : event.getHandlers().handlers) handler.accept(event);
	}
}
