/*
 * Fetches one server's status over a new socket on each fetchData call, which needs setAddress
 * first. It sends a handshake that switches to the status state, then a status request, and reads
 * one length-prefixed JSON reply into an SResponse. Both directions are framed with the two VarInt
 * helpers.
 */
package me.aldator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Asks a server for its online players and description through the server-list ping of protocol 47.
 */
public class ServerPing {

	private InetSocketAddress address;

	public void setAddress(InetSocketAddress address) {
		this.address = address;
	}

	/**
	 * A closed connection or any answer that is not a status gives an IOException.
	 */
	public SResponse fetchData() throws IOException {
		try(Socket socket = new Socket()) {
			socket.connect(address);
			ByteArrayOutputStream handshake = new ByteArrayOutputStream();
			DataOutputStream packet = new DataOutputStream(handshake);
			byte[] host = address.getHostString().getBytes(StandardCharsets.UTF_8);
			writeVarInt(packet, 0x00);
			writeVarInt(packet, 47);
			writeVarInt(packet, host.length);
			packet.write(host);
			packet.writeShort(address.getPort());
			writeVarInt(packet, 1);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The length prefix counts only the buffered handshake body, which is why the body is
			// built in memory first.
			writeVarInt(out, handshake.size());
			handshake.writeTo(out);
			// The status request: length 1, packet id 0x00.
			out.write(new byte[] {1, 0x00});
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The reply's frame length is read and dropped.
			readVarInt(in);
			if(readVarInt(in) != 0x00) {
				throw new IOException("No status from " + address);
			}
			// Gson errors, a missing field and a negative length all become an IOException here;
			// an early end of stream already is one.
			try {
				byte[] json = new byte[readVarInt(in)];
				in.readFully(json);
				JsonObject status = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class);
				JsonElement description = status.get("description");
				SResponse response = new SResponse();
				response.players = status.getAsJsonObject("players").get("online").getAsInt();
				// A description given as a chat object yields only its top-level text.
				response.description = description.isJsonObject() ? description.getAsJsonObject().get("text").getAsString() : description.getAsString();
				return response;
			} catch(RuntimeException e) {
				throw new IOException("Unreadable status from " + address, e);
			}
		}
	}

	private static void writeVarInt(DataOutputStream out, int value) throws IOException {
		// Seven bits per byte, lowest first, with the high bit set while more follow: 300 gives
		// 0xAC then 0x02.
		while((value & ~0x7F) != 0) {
			out.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		out.writeByte(value);
	}

	private static int readVarInt(DataInputStream in) throws IOException {
		int value = 0;
		// At most five bytes are read; a fifth byte that still has its high bit set throws.
		for(int shift = 0; shift < 35; shift += 7) {
			byte b = in.readByte();
			value |= (b & 0x7F) << shift;
			if((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IOException("VarInt longer than 5 bytes");
	}
}
