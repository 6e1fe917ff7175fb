/*
 * Bukkit plugin that builds flat worlds from fixed chunk arrays. On enable it opens the
 * FileManager, binds the createFG and customFlatmap executors, and recreates every world stored in
 * worlds.txt; on disable it unbinds both executors. createFG gives a permitted sender a world with
 * the built-in grass layout. customFlatmap runs from the console only: it saves a block/height
 * list through FileManager.addWorld and creates a world from the generator that getGenerator
 * builds from that list.
 */
package vacuum.flatgrass;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public class FlatGrass extends JavaPlugin {

	private FileManager fm;
	
	/**
	 * Filled only in onEnable, with the worlds loaded from file and keyed by creator name; worlds
	 * made by the commands are not added here.
	 */
	private HashMap<String,World> worlds = new HashMap<String,World>();
	
	/**
	 * Builds one 16x16x128 chunk of 32768 bytes, indexed (x*16+z)*128+y so that each column's
	 * heights sit next to each other. With the limits below, y 0-1 is bedrock, 2-57 stone, 58-61
	 * dirt, 62 grass and 63-127 air.
	 */
	private static byte[] getFlatgrassBytes() {
		byte[] flatgrassBytes = new byte[32768];
		
		byte bedrockID = 7;
		byte grassID = 2;
		byte stoneID = 1;
		byte dirtID = 3;
		byte airID = 0;
		
		byte bedrockLayer = 1;
		byte grassHeight = 62;
		byte dirtHeight = 58;
		
		for ( int x = 0; x < 16; x++ ) {
			for ( int z = 0; z < 16; z++ ) {
				for ( int y = 0; y < 128; y++ ) {
					byte item;
					if ( y <= bedrockLayer ) {
						item = bedrockID;
					} else if (y < dirtHeight) {
						item = stoneID;
					} else if (y < grassHeight) {
						item = dirtID;
					} else if ( y == grassHeight ) {
						item = grassID;
					} else {
						item = airID;
					}
					flatgrassBytes[(x*16+z)*128+y] = item;
				}
			}
		}
		return flatgrassBytes;
	}
	
	/**
	 * Builds a new array on every call, so each chunk gets its own copy of the layout.
	 */
	ChunkGenerator flatgrass = new ChunkGenerator() {
		@Override
		public byte[] generate(World world, Random random, int x, int z) {
			return FlatGrass.getFlatgrassBytes();
		}
	};
	
	CommandExecutor createFG = new CommandExecutor() {
		@Override
		public boolean onCommand(CommandSender sender, Command command,
				String label, String[] args) {
			if ( !command.getName().equalsIgnoreCase("createfg") )
				return false;
			// Either the permission node or op status is enough; a false return makes Bukkit show
			// the command's usage text.
			if	( !sender.hasPermission("vacuum.createFlatgrassMap") && !sender.isOp() )
				return false;
			if ( args.length < 1 )
				return false;
			
			String worldName = args[0];
			WorldCreator flatgrassCreator = new WorldCreator(worldName);
			flatgrassCreator.generator(flatgrass);
			sender.sendMessage("Creating new map " + worldName + "...");
			World w = FlatGrass.this.getServer().createWorld(flatgrassCreator);
			sender.sendMessage("Created map " + worldName + ", sending you there now!");
			// Console senders get the world but are not teleported.
			if ( sender instanceof Player )
				((Player)sender).teleport(w.getSpawnLocation());
			return true;
		}
	};
	
	CommandExecutor customFlatmap = new CommandExecutor() {
		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			if ( !(sender instanceof ConsoleCommandSender) )
				return false;
			if ( args.length < 1 )
				return false;
			String name = args[0];
			// The name plus block/height pairs always gives an odd count. For example, test 7 0 2
			// 1 is five args, giving blocks {7,2} and heights {0,1}.
			if ( args.length % 2 == 0 ) {
				System.out.println("[FlatGrass] Must have an odd number of arguments. Perhaps you forgot the name?");
				return false;
			}
			byte[] heights = new byte[(args.length-1)/2];
			byte[] blocks = new byte[(args.length-1)/2];
			for ( int i = 0; i < blocks.length; i++ ) {
				System.out.println("[FlatGrass] Adding block " + args[i*2+1] + " above height " + args[i*2+2]);
				// Byte.parseByte throws on text or on values outside -128 to 127, and this happens
				// before the try below.
				blocks[i] = Byte.parseByte(args[i*2+1]);
				heights[i] = Byte.parseByte(args[i*2+2]);
			}
			System.out.println("[FlatGrass] Creating world " + name + "...");
			try {
				// addWorld writes the record before the world is created, so the world is reloaded
				// on the next enable even if creation fails here.
				FlatGrass.this.getServer().createWorld(fm.addWorld(name, blocks, heights));
			} catch (Throwable e) {
				System.out.println("[FlatGrass] World creation failed!");
				e.printStackTrace();
				return false;
			}
			System.out.println("[FlatGrass] World " + name + " created. Use your world plugin to go there now!");
			return true;
		}
	};
	
	public void onDisable() {
		this.getCommand("createFG").setExecutor(null);
		this.getCommand("customFlatmap").setExecutor(null);
		System.out.println(getName() + " by ExampleAuthor disabled");
	}
	
	public void onEnable() {
		System.out.println("[FlatGrass] Creating file handler.");
		fm = new FileManager(this.getDataFolder());
		System.out.println("[FlatGrass] Registering commands.");
		this.getCommand("createFG").setExecutor(createFG);
		this.getCommand("customFlatmap").setExecutor(customFlatmap);
		System.out.println("[FlatGrass] Loading worlds.");
		try {
			for ( WorldCreator wc : fm.loadWorlds() ) {
				System.out.println("[FlatGrass] Creating new world: " + wc.name());
				worlds.put(wc.name(), this.getServer().createWorld(wc));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(getName() + " by ExampleAuthor enabled");
	}
	
	private static String getName() {
		return "FlatGrass Alpha (v 0.0.2)";
	}
	
	static ChunkGenerator getGenerator( final byte[] blocks, final byte[] heights ) {
		return new ChunkGenerator() {
			@Override
			public byte[] generate(World world, Random rand, int xPos, int zPos) {
				// Uses the same 32768-byte (x*16+z)*128+y layout as getFlatgrassBytes, with 0
				// wherever no height matches.
				byte[] worldData = new byte[32768];
				for ( int x = 0; x < 16; x++ ) {
					for ( int z = 0; z < 16; z++ ) {
						for ( int y = 0; y < 128; y++ ) {
							byte item = 0;
							// a block is placed only where y equals a listed height;
							// it takes the block of the previous entry
							if ( heights.length > 0 )
								heights[0] = -1;
							// heights[0] was just set to -1, which is below every y, so matches
							// come only from index 1 on, and the first match wins. With blocks
							// {7,1} and heights {0,5}, only y 5 gets a block, namely 7.
							for ( int i = 0; i < heights.length; i++ ) {
								if ( heights[i] == y ) {
									if ( i != 0 ) {
										item = blocks[i-1];
										break;
									}
									item = 7;
								}
							}
							worldData[(x*16+z)*128+y] = item;
						}
					}
				}
				return worldData;
			}
		};
	}
}
