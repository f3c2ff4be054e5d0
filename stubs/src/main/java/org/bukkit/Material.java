// Stand-in for Bukkit's Material: the names the plug-in uses, and a few for settings and blocks.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, SAND, EMERALD, GRASS_BLOCK, SOUL_SAND, ENDER_PEARL, PLAYER_HEAD, RED_WOOL, LIME_WOOL,
	RED_STAINED_GLASS, RED_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE
}
