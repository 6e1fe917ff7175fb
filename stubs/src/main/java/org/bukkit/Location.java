// Stand-in for the Bukkit API: a place in a world.
package org.bukkit;

public class Location {

	private final World world;
	/**
	 * Whole numbers here; Bukkit's Location holds doubles.
	 */
	private final int x, y, z;

	Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return world.name + " (" + x + ", " + y + ", " + z + ")";
	}
}
