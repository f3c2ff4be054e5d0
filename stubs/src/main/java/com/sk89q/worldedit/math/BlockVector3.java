// Stand-in for WorldEdit's BlockVector3.
package com.sk89q.worldedit.math;

/**
 * No equals or hashCode: vectors with equal coordinates are not equal here, unlike WorldEdit's
 * BlockVector3.
 */
public final class BlockVector3 {
	private final int x, y, z;

	private BlockVector3(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockVector3 at(int x, int y, int z) {
		return new BlockVector3(x, y, z);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}
