// Stand-in for WorldGuard's RegionManager: the regions of one world.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	/**
	 * Looks the id up exactly as given, case included; WorldGuard treats region ids
	 * case-insensitively.
	 */
	public ProtectedRegion getRegion(String id) {
		return regions.get(id);
	}

	public List<String> getApplicableRegionsIDs(BlockVector3 position) {
		List<String> ids = new ArrayList<>();
		for (ProtectedRegion r : regions.values()) {
			if (r.contains(position)) ids.add(r.getId());
		}
		return ids;
	}
}
