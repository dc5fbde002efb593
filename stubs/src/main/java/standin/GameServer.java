// Stands in for a Minecraft game server's status answer: it answers the server-list ping on
// 127.0.0.1 with a fixed player count and description, and does nothing else.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

public class GameServer extends Thread {

	private final ServerSocket socket;
	private final byte[] status;

	/**
	 * Starts listening at once; port 0 takes a free one.
	 */
	public GameServer(int port, int players, String description) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		JsonObject json = new JsonObject();
		json.add("version", new JsonObject());
		json.getAsJsonObject("version").addProperty("name", "1.8.8");
		json.getAsJsonObject("version").addProperty("protocol", 47);
		json.add("players", new JsonObject());
		json.getAsJsonObject("players").addProperty("max", 20);
		json.getAsJsonObject("players").addProperty("online", players);
		json.add("description", new JsonObject());
		json.getAsJsonObject("description").addProperty("text", description);
		status = json.toString().getBytes(StandardCharsets.UTF_8);
		setDaemon(true);
		start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	/**
	 * Answers one connection at a time: a handshake, then a status request, then the status.
	 */
	public void run() {
		while(!socket.isClosed()) {
			try(Socket client = socket.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				in.readFully(new byte[readVarInt(in)]);
				in.readFully(new byte[readVarInt(in)]);
				ByteArrayOutputStream packet = new ByteArrayOutputStream();
				writeVarInt(packet, 0x00);
				writeVarInt(packet, status.length);
				packet.write(status);
				OutputStream out = client.getOutputStream();
				writeVarInt(out, packet.size());
				packet.writeTo(out);
			} catch(EOFException e) {
				// A connection closed without a request, such as a check that the port is open.
			} catch(IOException e) {
				if(!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static int readVarInt(DataInputStream in) throws IOException {
		int value = 0;
		for(int shift = 0; ; shift += 7) {
			byte b = in.readByte();
			value |= (b & 0x7F) << shift;
			if((b & 0x80) == 0) {
				return value;
			}
		}
	}

	private static void writeVarInt(OutputStream out, int value) throws IOException {
		while((value & ~0x7F) != 0) {
			out.write(value & 0x7F | 0x80);
			value >>>= 7;
		}
		out.write(value);
	}

	/**
	 * Arguments: the port, the online-player count and the description. Runs until it is stopped.
	 */
	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
		System.out.println("Answering status pings on 127.0.0.1:" + server.getPort() + " with " + args[1] + " players and \"" + args[2] + "\"");
		server.join();
	}
}
