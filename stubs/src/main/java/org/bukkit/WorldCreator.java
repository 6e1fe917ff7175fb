// Stand-in for the Bukkit API: the name and generator of a world to make.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {

	private final String name;
	/**
	 * Stays null if unset; Bukkit then uses default terrain.
	 */
	ChunkGenerator generator;

	public WorldCreator(String name) {
		this.name = name;
	}

	public WorldCreator generator(ChunkGenerator generator) {
		this.generator = generator;
		return this;
	}

	public String name() {
		return name;
	}
}
