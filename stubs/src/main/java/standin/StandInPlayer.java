// Stands in for a player on a Bukkit server: what the player is sent, opens and closes is printed.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class StandInPlayer implements Player {

	private final Server server;
	private final String name;
	public final List<String> messages = new ArrayList<>();
	public boolean op;
	public Inventory open;

	StandInPlayer(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public void sendMessage(String message) {
		messages.add(message);
		server.print(name + " sees: " + message);
	}

	/**
	 * A permission that no plugin.yml declares belongs to operators; this plug-in declares none.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		server.print(name + " opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
	}

	public void closeInventory() {
		if(open != null) {
			server.print(name + " closes \"" + open.getTitle() + "\"");
			open = null;
		}
	}
}
