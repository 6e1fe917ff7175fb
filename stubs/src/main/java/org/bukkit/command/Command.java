// Stand-in for the Bukkit API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {

	private final String name;
	/**
	 * Read directly here; Bukkit offers getUsage().
	 */
	final String usage;

	Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}
}
