// Stand-in for the Bukkit server: loads one plug-in jar, makes its worlds and passes it typed commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Usage: java org.bukkit.Server plugin.jar; a line is typed at the console, a line that begins with '/' by a player. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		JavaPlugin plugin = server.load(new File(args[0]), new File("plugins"));
		CommandSender console = new ConsoleCommandSender();
		CommandSender player = new Player("Player", true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ( (line = in.readLine()) != null && !line.trim().equals("stop") ) {
			if ( line.startsWith("/") )
				server.dispatch(player, line.substring(1));
			else
				server.dispatch(console, line);
		}
		plugin.onDisable();
	}

	/** Creates the main class that the jar's plugin.yml names, with its commands and its data folder, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try ( InputStream in = loader.findResource("plugin.yml").openStream() ) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		for ( Map.Entry<String, Map<String, String>> command : declared.entrySet() )
			commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), command.getValue().get("usage")));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** The first word is the label, found whatever its case; the rest are the args. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = getPluginCommand(words[0]);
		if ( command == null ) {
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		// Bukkit wraps an exception thrown here in a CommandException; this stub only prints the
		// stack trace, and returns nothing where dispatchCommand returns a boolean.
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public World createWorld(WorldCreator creator) {
		World world = new World(creator.name(), creator.generator);
		// Only the stub prints this line, and a null generator fails in World, where Bukkit would
		// make default terrain.
		System.out.println("[Server] Made world " + creator.name() + ", its spawn at " + world.getSpawnLocation());
		return world;
	}
}
