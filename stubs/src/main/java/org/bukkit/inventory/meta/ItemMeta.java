// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {
	private String displayName;
	private List<String> lore;

	/** As a 1.16+ server gives it back: a colour code ends the format codes before it ("§l§a" reads "§a"). */
	public void setDisplayName(String name) {
		displayName = name.replaceAll("(§[k-o])+(?=§[0-9a-fr])", "");
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	public List<String> getLore() {
		return lore;
	}
}
