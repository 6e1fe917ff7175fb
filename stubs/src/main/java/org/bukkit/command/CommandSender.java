// Stand-in for the Bukkit API: whoever types a command; a permission no plug-in declares belongs to operators.
package org.bukkit.command;

public abstract class CommandSender {

	private final boolean op;

	protected CommandSender(boolean op) {
		this.op = op;
	}

	public abstract void sendMessage(String message);

	public boolean hasPermission(String permission) {
		// The name is ignored; Bukkit honors declared defaults and grants.
		return isOp();
	}

	public boolean isOp() {
		return op;
	}
}
