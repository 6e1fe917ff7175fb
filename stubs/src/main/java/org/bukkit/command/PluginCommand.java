// Stand-in for the Bukkit API: a plug-in's command and the executor that it hands it.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** The server's part: without an executor, or when it returns false, the sender gets the usage. */
	public void execute(CommandSender sender, String label, String[] args) {
		// With no executor Bukkit asks the owning plug-in; here the usage is sent.
		if ( executor == null || !executor.onCommand(sender, this, label, args) )
			sender.sendMessage(usage.replace("<command>", label));
	}
}
