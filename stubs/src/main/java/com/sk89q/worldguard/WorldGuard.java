// Stand-in for the WorldGuard plug-in's API.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public final class WorldGuard {
	private static final WorldGuard instance = new WorldGuard();
	/**
	 * The platform exists once the class loads; in WorldGuard it is set when the plug-in loads.
	 */
	private final WorldGuardPlatform platform = new WorldGuardPlatform();

	public static WorldGuard getInstance() {
		return instance;
	}

	public WorldGuardPlatform getPlatform() {
		return platform;
	}
}
