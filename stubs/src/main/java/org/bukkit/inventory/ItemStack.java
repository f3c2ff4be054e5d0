// Stand-in for Bukkit's ItemStack; a PLAYER_HEAD's meta is a SkullMeta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
		this.meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public Material getType() {
		return type;
	}

	public ItemMeta getItemMeta() {
		// Returns the stored meta itself; Bukkit returns a copy that takes effect only through
		// setItemMeta.
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}

	@Override
	public String toString() {
		return type + " '" + meta.getDisplayName() + "'" + (meta.getLore() == null ? "" : " " + meta.getLore());
	}
}
