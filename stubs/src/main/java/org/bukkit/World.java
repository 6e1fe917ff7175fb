// Stand-in for the Bukkit API: a world, whose spawn chunk 0,0 is generated when it is made.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

public class World {

	final String name;
	private final Location spawn;

	World(String name, ChunkGenerator generator) {
		this.name = name;
		// Only chunk 0,0 is made; Bukkit prepares a wider spawn area.
		byte[] chunk = generator.generate(this, new Random(), 0, 0);
		// The spawn stands just above the highest block of column x 0, z 0.
		int y = 127;
		while ( y >= 0 && chunk[y] == 0 )
			y--;
		spawn = new Location(this, 0, y + 1, 0);
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
