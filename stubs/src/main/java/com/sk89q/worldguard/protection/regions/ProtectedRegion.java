// Stand-in for WorldGuard's ProtectedRegion, as a cuboid between two corners.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

/**
 * A concrete cuboid here, whereas WorldGuard's ProtectedRegion is abstract and its cuboid regions
 * are ProtectedCuboidRegion.
 */
public class ProtectedRegion {
	private final String id;
	private final BlockVector3 min, max;

	public ProtectedRegion(String id, BlockVector3 a, BlockVector3 b) {
		this.id = id;
		min = BlockVector3.at(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
		max = BlockVector3.at(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}

	public String getId() {
		return id;
	}

	public BlockVector3 getMinimumPoint() {
		return min;
	}

	public BlockVector3 getMaximumPoint() {
		return max;
	}

	public boolean contains(BlockVector3 p) {
		return p.getX() >= min.getX() && p.getX() <= max.getX() && p.getY() >= min.getY() && p.getY() <= max.getY()
				&& p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
	}
}
