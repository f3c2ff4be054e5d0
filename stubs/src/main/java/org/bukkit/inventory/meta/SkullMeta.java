// Stand-in for Bukkit's SkullMeta; as on a server, the head's game profile is a private field `profile`.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
	private Object profile;
	private OfflinePlayer owner;

	public boolean setOwningPlayer(OfflinePlayer owner) {
		this.owner = owner;
		return true;
	}
}
