/*
 * Stores custom flat-world layouts in worlds.txt under the given data folder and rebuilds Bukkit
 * world creators from them. The constructor makes sure the folder and file exist. addWorld appends
 * one record and returns a creator built directly from its arrays. loadWorlds reads every record
 * back in file order and attaches a FlatGrass.getGenerator generator to each. The '/' escape
 * written in addWorld and the lookahead in isBlock rely on each other, so they must change
 * together.
 */
package vacuum.flatgrass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.bukkit.WorldCreator;

/**
 * Each world is one record in worlds.txt: the name, a '/', then (block, height) byte pairs, then a
 * newline. A block of id 10, the newline's byte, is followed by a '/', which begins no name.
 */
public class FileManager {
	
	private static final char END_WORLD_NAME = '/';
	private static final char END_CONFIG = '\n';
	private File dataDir;
	private File worldList;
	
	/**
	 * If the file cannot be created, the error is only printed, and a later loadWorlds will throw
	 * when it opens the missing file.
	 */
	public FileManager(File d) {
		dataDir = new File(d.toString());
		dataDir.mkdirs();
		worldList = new File(dataDir.toString() + File.separatorChar + "worlds.txt");
		if ( !worldList.exists() ) {
			try {
				worldList.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works as a two-state scanner: name bytes build up until a '/', then bytes are taken two at a
	 * time as block and height until a newline not followed by '/'. For example, the bytes a, '/',
	 * 7, 0, '\n' give one creator named a with blocks {7} and heights {0}.
	 */
	public WorldCreator[] loadWorlds() throws IOException {
		PushbackInputStream fis = new PushbackInputStream( new FileInputStream( worldList ) );
		LinkedList<WorldCreator> creators = new LinkedList<WorldCreator>();
		ArrayList<Byte> heights = null;
		ArrayList<Byte> blocks = null;
		int i;
		String worldName = "";
		boolean isName = true;
		while ( (i = fis.read()) != -1 ) {
			if ( isName ) {
				if ( END_WORLD_NAME == i ) {
					isName = false;
					heights = new ArrayList<Byte>();
					blocks = new ArrayList<Byte>();
					System.out.println("[FlatGrass] Loading world generator <" + worldName + ">.");
					continue;
				}
				worldName += (char)(i);
				continue;
			} else {
				// isBlock runs only on a newline, because of the && order; when it consumes a '/',
				// the newline falls through and is stored as block 10.
				if ( END_CONFIG == i && !isBlock(fis) ) {
					System.out.println("[FlatGrass] Loaded world generator <" + worldName + ">!");
					WorldCreator wc = new WorldCreator(worldName);
					wc.generator(FlatGrass.getGenerator(convertByteArrayTobyteArray(blocks.toArray(new Byte[0])), convertByteArrayTobyteArray(heights.toArray(new Byte[0]))));
					// The name must be reset here because name mode appends to it.
					worldName = "";
					creators.add(wc);
					isName = true;
					continue;
				}
				byte block = (byte)(0xFF & i);
				// The height byte is read without the newline check, matching addWorld, which
				// escapes only block bytes.
				i = fis.read();
				byte height = (byte)(0xFF & i);
				System.out.println("[FlatGrass] <" + worldName + "> begin placing " + block + " after " + height);
				heights.add(height);
				blocks.add(block);
				continue;
			}
		}
		fis.close();
		return creators.toArray(new WorldCreator[0]);
	}
	
	/** After a newline, a '/' marks the newline as a block of id 10; any other byte is left unread. */
	private boolean isBlock(PushbackInputStream fis) throws IOException {
		int next = fis.read();
		if ( END_WORLD_NAME == next )
			return true;
		if ( next != -1 )
			fis.unread(next);
		return false;
	}
	
	private byte[] convertByteArrayTobyteArray(Byte[] array) {
		byte[] ret = new byte[array.length];
		for ( int i = 0; i < ret.length; i++ ) {
			ret[i] = array[i];
		}
		return ret;
	}

	public WorldCreator addWorld(String name, byte[] blocks, byte[] heights) throws IOException {
		System.out.println("[FlatGrass] Writing to file.");
		FileOutputStream fos = new FileOutputStream(worldList, true);
		// Each char is written as its low byte and read back as one char per byte.
		for ( char c : name.toCharArray() ) {
			fos.write(c);
		}
		fos.write(END_WORLD_NAME);
		for ( int i = 0; i < heights.length; i++ ) {
			System.out.println("[FlatGrass] Writing " + blocks[i] + " and " + heights[i]);
			fos.write(blocks[i]);
			if ( END_CONFIG == blocks[i] )
				fos.write(END_WORLD_NAME);
			fos.write(heights[i]);
		}
		fos.write(END_CONFIG);
		fos.close();
		System.out.println("[FlatGrass] Generating world creator.");
		WorldCreator wc = new WorldCreator(name);
		wc.generator(FlatGrass.getGenerator(blocks, heights));
		return wc;
	}
}
