// Stand-in for Bukkit's Inventory: a titled menu of slots; toString shows what a player sees.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("'" + title + "'");
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) s.append("\n  ").append(i).append(": ").append(items[i]);
		}
		return s.toString();
	}
}
