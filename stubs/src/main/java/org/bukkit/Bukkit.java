// Stand-in for the Bukkit API (no registry serves it): the static entry to the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.online;
	}

	/** Every player that has joined. */
	public static OfflinePlayer[] getOfflinePlayers() {
		return server.players.values().toArray(new OfflinePlayer[0]);
	}

	public static Player getPlayer(UUID id) {
		for (Player p : server.online) {
			if (p.getUniqueId().equals(id)) return p;
		}
		return null;
	}

	public static World getWorld(String name) {
		return server.world.getName().equals(name) ? server.world : null;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatch(sender, commandLine);
	}

	/**
	 * The owner is ignored here; Bukkit keeps it as the inventory's holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
		return new Inventory(type.getDefaultSize(), title);
	}
}
