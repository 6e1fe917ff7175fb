// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final String name;

	public Player(String name, boolean op) {
		super(op);
		this.name = name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void teleport(Location location) {
		// Only prints; Bukkit's teleport moves the player and returns a boolean.
		System.out.println("[Server] " + name + " now stands in " + location);
	}
}
