/*
 * Drives FlatGrass end to end through what it prints: each test sends System.out to a buffer,
 * loads the plug-in from target/classes with a fresh temporary plugins root, types commands as the
 * console or a player and matches the printed lines. enableAgain loads the classes into a second
 * Server over the same root, so worlds that earlier commands saved in FlatGrass/worlds.txt must be
 * made again. Two tests instead read generator output directly, a byte per block indexed
 * (x*16+z)*128+y.
 */
package vacuum.flatgrass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each test runs FlatGrass as the stand-in server loads it from plugin.yml, in a new data folder. */
public class FlatGrassTest {

	/** Where column x 15, z 15 begins in a chunk. */
	private static final int LAST_COLUMN = (15 * 16 + 15) * 128;

	/**
	 * A new root for each test, deleted afterwards, so saved worlds never carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final CommandSender console = new ConsoleCommandSender();
	private final CommandSender op = new Player("op", true);
	private Server server;
	private FlatGrass plugin;

	@Before
	public void enable() throws Exception {
		// Autoflush makes each println reach the buffer before type reads it.
		System.setOut(new PrintStream(out, true));
		server = new Server();
		// The data folder lands in FlatGrass under the temporary root, where the tests read
		// worlds.txt.
		plugin = (FlatGrass) server.load(new File("target/classes"), plugins.getRoot());
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private String type(CommandSender sender, String line) {
		// Drops the enable messages and earlier output, so only this command's lines are returned.
		out.reset();
		server.dispatch(sender, line);
		return out.toString();
	}

	private String enableAgain() throws Exception {
		out.reset();
		// The first plug-in stays loaded; only the saved file carries worlds across.
		new Server().load(new File("target/classes"), plugins.getRoot());
		return out.toString();
	}

	@Test
	public void enableMakesAgainTheSavedWorlds() throws Exception {
		type(console, "customFlatmap lava 10 20 3 40");
		// Height 40 is the highest filled y of column 0,0, so the spawn lands at y 41.
		assertTrue(type(console, "customFlatmap w1 1 20 3 40").contains("Made world w1, its spawn at w1 (0, 41, 0)"));
		String enabled = enableAgain();
		assertTrue(enabled.contains("Made world lava, its spawn at lava (0, 41, 0)"));
		assertTrue(enabled.contains("Made world w1, its spawn at w1 (0, 41, 0)"));
	}

	@Test
	public void createFGSendsThePlayerToTheSpawn() {
		// The default layers top out at y 62, so the spawn is y 63.
		assertTrue(type(op, "createfg flat1").endsWith("[Server] op now stands in flat1 (0, 63, 0)\n"));
	}

	@Test
	public void customFlatmapSavesAndMakesTheWorld() throws Exception {
		assertTrue(type(console, "customFlatmap w1 1 20 3 40").contains("Made world w1"));
		byte[] saved = Files.readAllBytes(new File(plugins.getRoot(), "FlatGrass/worlds.txt").toPath());
		// Each world is saved as its name, '/', the block and height numbers as raw bytes, and a
		// newline.
		assertArrayEquals(new byte[] { 'w', '1', '/', 1, 20, 3, 40, '\n' }, saved);
		// A name alone still makes a world, though a single block and height pair gets the usage.
		assertTrue(type(console, "customFlatmap w0").contains("World w0 created"));
	}

	@Test
	public void disableLeavesOnlyTheUsage() {
		plugin.onDisable();
		// After onDisable each command only answers with its usage, which shows the label as
		// typed, hence lowercase customflatmap below.
		assertEquals("[op] /createFG <name>\n", type(op, "createFG flat1"));
		assertEquals("/customflatmap <name> <block> <height> [<block> <height>]...\n", type(console, "customflatmap w1 1 20"));
	}

	@Test
	public void flatgrassLayersAtTheirBounds() {
		byte[] chunk = plugin.flatgrass.generate(null, null, 5, 5);
		// In column x 0, z 0 the expected bounds are 7 at y 1, 1 from y 2 to 57, 3 from 58 to 61,
		// 2 at 62 and 0 from 63.
		assertArrayEquals(new byte[] { 7, 1, 1, 3, 3, 2, 0, 0 }, new byte[] { chunk[1], chunk[2], chunk[57], chunk[58],
				chunk[61], chunk[62], chunk[63], chunk[LAST_COLUMN + 63] });
		assertEquals(2, chunk[LAST_COLUMN + 62]);
	}

	@Test
	public void layeredBlockOnlyAtAListedHeightTakingThePreviousBlock() {
		byte[] chunk = FlatGrass.getGenerator(new byte[] { 1, 3, 5 }, new byte[] { 10, 20, 40 }).generate(null, null, 0, 0);
		// Each listed height gets the block listed before it and the first height gets 0: heights
		// 10, 20, 40 hold 0, 1, 3, with 0 just above 20 and just below 40.
		assertArrayEquals(new byte[] { 0, 1, 0, 3, 0, 3 }, new byte[] { chunk[10], chunk[20], chunk[21], chunk[40],
				chunk[LAST_COLUMN + 39], chunk[LAST_COLUMN + 40] });
	}

	@Test
	public void worldsFileWithTwoWorldsLoadsBothInOrder() throws Exception {
		type(console, "customFlatmap a 1 9 2 30");
		type(console, "customFlatmap b 5 0 4 50");
		String enabled = enableAgain();
		// Spawns at 31 and 51 follow the top heights 30 and 50.
		int a = enabled.indexOf("Made world a, its spawn at a (0, 31, 0)");
		int b = enabled.indexOf("Made world b, its spawn at b (0, 51, 0)");
		// Worlds are made again in the order they were saved.
		assertTrue(a >= 0 && b > a);
	}

	@Test
	public void refusalsGetTheUsage() {
		assertEquals("[op] /createFG <name>\n", type(op, "createFG"));
		assertEquals("[guest] /createFG <name>\n", type(new Player("guest", false), "createFG flat1"));
		assertEquals("[op] /customFlatmap <name> <block> <height> [<block> <height>]...\n", type(op, "customFlatmap w1 1 20"));
		assertTrue(type(console, "customFlatmap w1 1 20 3").endsWith("/customFlatmap <name> <block> <height> [<block> <height>]...\n"));
		// File.length is 0 for a missing file too, so this holds whether or not the refusals
		// created the file.
		assertEquals(0, new File(plugins.getRoot(), "FlatGrass/worlds.txt").length());
	}
}
