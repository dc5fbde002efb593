// Stands in for the BungeeCord proxy: reads each message sent on the "BungeeCord" channel as the
// proxy would, and prints what it asks for instead of moving anyone.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class BungeeProxy {

	private final Server server;
	public final List<String> requests = new ArrayList<>();

	BungeeProxy(Server server) {
		this.server = server;
	}

	/**
	 * The sub-channel first; ConnectOther goes on with the player's name and the server's name.
	 */
	void receive(byte[] message) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
			String request = in.readUTF();
			if(request.equals("ConnectOther")) {
				request += " " + in.readUTF() + " " + in.readUTF();
			}
			requests.add(request);
			server.print("[BungeeCord] " + request);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
