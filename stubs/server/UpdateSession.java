package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayDeque;

/**
 * Stand-in for the game's update server (not the game's own code): one client connection after its
 * first byte, the update handshake (opcode 15), as the client's ProtocolSession and its connect
 * stage (client.handleJs5Connection) speak it.
 * <p>
 * Handshake: the client sends u8 15 and u32 its build (645); the reply is one status byte (0 when
 * the build is 645, else 6, which the client shows as out of date) and, after a 0, the 27 u32
 * values the connect stage stores in its tile slots (TileSlots.getAll; the client reads none of
 * them back, so they go out as 0).
 * <p>
 * Then 4-byte frames: u8 opcode and three bytes. 0 and 1 ask for a file (u8 archive, u16 group;
 * 1 is urgent, 0 a prefetch), 2 and 3 say the player is logged out or in, 4 sets the key the
 * following reply bytes are masked with (u8 key), 6 opens the session and 7 is the frame the
 * client has for closing it. Each file goes out as ProtocolSession.flushPending reads it: u8
 * archive, u16 group, u8 compression (bit 0x80 set for a prefetch), u32 length, then the rest of
 * the container; the 8-byte header counts toward the first 512-byte block, and each later block
 * starts with a 0xFF byte. Urgent requests are answered before prefetches, in the order asked.
 */
final class UpdateSession {
	/** The build the client sends in the handshake. */
	static final int BUILD = 645;
	/** The values after the handshake's 0: one per tile slot of the client. */
	private static final int SLOT_VALUES = 27;
	/** The block size of a reply on the wire. */
	private static final int BLOCK = 512;

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private final CacheBuilder cache;
	private final String peer;
	private final ArrayDeque<int[]> urgent = new ArrayDeque<int[]>();
	private final ArrayDeque<int[]> prefetch = new ArrayDeque<int[]>();
	/** The key reply bytes are masked with (frame 4); 0 for none. */
	private int key;

	UpdateSession(Socket socket, DataInputStream in, CacheBuilder cache) throws IOException {
		this.socket = socket;
		this.in = in;
		this.out = socket.getOutputStream();
		this.cache = cache;
		this.peer = socket.getRemoteSocketAddress().toString();
	}

	/** Runs the session until the client closes it. The handshake's opcode byte is already read. */
	void run() throws IOException {
		int build = in.readInt();
		if (build != BUILD) {
			StandInServer.log("update " + peer + ": handshake build " + build + ", answered 6 (out of date)");
			out.write(6);
			out.flush();
			return;
		}
		byte[] reply = new byte[1 + 4 * SLOT_VALUES];
		out.write(reply);
		out.flush();
		StandInServer.log("update " + peer + ": handshake build " + build + ", answered 0");
		byte[] frame = new byte[4];
		while (true) {
			// Reads every frame that is there, waiting for one only while nothing is left to send.
			while (urgent.isEmpty() && prefetch.isEmpty() || in.available() >= 4) {
				in.readFully(frame);
				handle(frame[0] & 0xff, frame[1] & 0xff, (frame[2] & 0xff) << 8 | frame[3] & 0xff);
			}
			int[] request = !urgent.isEmpty() ? urgent.poll() : prefetch.poll();
			send(request[0], request[1], request[2] == 0);
		}
	}

	private void handle(int opcode, int archive, int group) {
		switch (opcode) {
		case 0:
		case 1:
			(opcode == 1 ? urgent : prefetch).add(new int[] {archive, group, opcode});
			break;
		case 2:
		case 3:
			StandInServer.log("update " + peer + ": player logged " + (opcode == 3 ? "in" : "out"));
			break;
		case 4:
			key = archive;
			StandInServer.log("update " + peer + ": reply key " + key);
			break;
		case 6:
			StandInServer.log("update " + peer + ": session opened (" + archive + ", " + group + ")");
			break;
		case 7:
			StandInServer.log("update " + peer + ": session closing");
			break;
		default:
			StandInServer.log("update " + peer + ": unknown frame " + opcode + " " + archive + " " + group);
		}
	}

	/** Sends one file, or logs that the cache has none (the client then waits for it). */
	private void send(int archive, int group, boolean isPrefetch) throws IOException {
		byte[] container = cache.file(archive, group);
		if (container == null) {
			StandInServer.log("update " + peer + ": " + archive + "/" + group + " absent, not answered");
			return;
		}
		byte[] wire = new byte[container.length + 3 + (container.length + 3 - 1) / (BLOCK - 1)];
		int length = 0;
		wire[length++] = (byte) archive;
		wire[length++] = (byte) (group >> 8);
		wire[length++] = (byte) group;
		int blockFill = 3;
		for (int i = 0; i < container.length; i++) {
			if (blockFill == BLOCK) {
				wire[length++] = (byte) 0xff;
				blockFill = 1;
			}
			byte value = container[i];
			if (i == 0 && isPrefetch) {
				value |= 0x80;
			}
			wire[length++] = value;
			blockFill++;
		}
		if (key != 0) {
			for (int i = 0; i < length; i++) {
				wire[i] ^= key;
			}
		}
		out.write(wire, 0, length);
		out.flush();
		StandInServer.log("update " + peer + ": sent " + archive + "/" + group + " (" + container.length + " bytes"
				+ (isPrefetch ? ", prefetch" : "") + ")");
	}
}
