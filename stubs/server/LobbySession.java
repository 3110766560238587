package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Stand-in for the game's lobby (not the game's own code): the connection of a lobby login after
 * its reply code 2. The reply goes on as LoginFlow reads it for the modes other than 2 (u8 length,
 * then: five u8 account flags, u64 the time, u32 its correction, u8 flags, u32, three u16, u32 the
 * client's address, u8, two u16, u8, the display name, u8, u32, u8, u16 the world id and the host
 * of the world the game login goes to next); the flags and counts the client only stores go out
 * as 0, the time is the stand-in's clock, the address the client's own, and the world this
 * stand-in's. The lobby's packets (the keep-alive, LobbyKeepAlive) are logged until the client
 * closes the connection for the game login.
 */
final class LobbySession extends PacketSession {
	LobbySession(Socket socket, DataInputStream in, OutputStream out, Isaac fromClient, Isaac toClient, String name) {
		super(socket, in, out, fromClient, toClient, name);
	}

	void run() throws IOException {
		InetAddress address = socket.getInetAddress();
		int clientAddress = 0;
		if (address instanceof Inet4Address) {
			byte[] bytes = address.getAddress();
			clientAddress = (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
		}
		Wire reply = new Wire();
		reply.u8(0).u8(0).u8(0).u8(0).u8(0);
		reply.u64(System.currentTimeMillis()).u32(0);
		reply.u8(0).u32(0).u16(0).u16(0).u16(0);
		reply.u32(clientAddress);
		reply.u8(0).u16(0).u16(0).u8(0);
		reply.text(StandInServer.displayName(name));
		reply.u8(0).u32(0).u8(0);
		reply.u16(StandInServer.worldId).text(StandInServer.host);
		byte[] block = reply.toArray();
		sendRaw(new Wire().u8(block.length).bytes(block).toArray());
		StandInServer.log(name + ": in the lobby; the game login goes to world " + StandInServer.worldId + " on "
				+ StandInServer.host);
		readPackets();
		StandInServer.log(name + ": left the lobby");
	}

	@Override
	void handle(int opcode, byte[] payload) {
		// The lobby only keeps the connection; every packet is logged.
	}
}
