// Stand-in for Bukkit's Event: every event class keeps its handlers in a static getHandlerList().
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
