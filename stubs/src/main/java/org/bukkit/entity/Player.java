// Stand-in for Bukkit's Player on an offline-mode server: what the player would see is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {
	private final String name;
	private Location location;
	private Inventory open;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Ops have every permission, other players none. */
	public boolean hasPermission(String permission) {
		// Permission defaults are not consulted, so a permission Bukkit grants everyone by default
		// is still false here for a player who is not op.
		return Bukkit.getServer().isOp(name);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
		return true;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(name + " opens " + inventory);
	}

	/**
	 * No InventoryCloseEvent is called here, unlike on a server.
	 */
	public void closeInventory() {
		open = null;
		System.out.println(name + " closes the inventory");
	}

	/** A click on a slot of the open inventory. */
	public void click(int slot) {
		if (open == null) {
			System.out.println(name + " has no inventory open");
			return;
		}
		Bukkit.getPluginManager().callEvent(new InventoryClickEvent(this, open, open.getItem(slot)));
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			System.out.println("[" + name + "] " + component.toPlainText() + " (click: " + component.getClickEvent().getValue() + ")");
		}
	}
}
