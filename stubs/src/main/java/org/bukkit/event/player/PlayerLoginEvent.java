// Stand-in for Bukkit's PlayerLoginEvent: the player is not online yet; disallow keeps them out.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	private String kickMessage;

	public enum Result {
		KICK_OTHER
	}

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public void disallow(Result result, String message) {
		kickMessage = message;
	}

	/** The message of disallow, or null while the login is allowed. */
	public String getKickMessage() {
		return kickMessage;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
