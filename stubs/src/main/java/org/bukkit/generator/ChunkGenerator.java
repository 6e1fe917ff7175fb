// Stand-in for the Bukkit API: makes the blocks of one 16x16x128 chunk, indexed (x*16+z)*128+y.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {

	public abstract byte[] generate(World world, Random random, int x, int z);
}
