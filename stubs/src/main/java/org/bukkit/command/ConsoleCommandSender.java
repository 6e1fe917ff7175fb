// Stand-in for the Bukkit API: the server's console, an operator.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {

	public ConsoleCommandSender() {
		super(true);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
