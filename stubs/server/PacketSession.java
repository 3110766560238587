package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in servers' side of a logged-in connection (not the game's own code): packets both ways
 * after the login reply, as the client frames them. The stand-in sends an opcode through the
 * cipher (one byte, or two for 128 and up, as BitStreamReader.readSmart reads it), a size byte or
 * two-byte size where the type's size is -1 or -2, and the payload; the client sends a one-byte
 * opcode through its cipher, then the same. Every packet the client sends is logged with its
 * fields (ClientMessages) before the session handles it; one that repeats the previous packet of
 * its opcode is only counted, and the counts are logged every ten seconds.
 */
abstract class PacketSession {
	final Socket socket;
	final DataInputStream in;
	private final OutputStream out;
	private final Isaac fromClient;
	private final Isaac toClient;
	final String name;
	final String peer;
	/** How often the counts of repeated packets are logged, in milliseconds. */
	private static final int REPEAT_SUMMARY = 10000;
	private final Map<Integer, String> lastLines = new HashMap<Integer, String>();
	private final Map<Integer, Integer> repeats = new TreeMap<Integer, Integer>();
	private long lastSummary = System.currentTimeMillis();
	/** The opcode of the client's last packet, -1 before the first. */
	private int lastOpcode = -1;

	PacketSession(Socket socket, DataInputStream in, OutputStream out, Isaac fromClient, Isaac toClient, String name) {
		this.socket = socket;
		this.in = in;
		this.out = out;
		this.fromClient = fromClient;
		this.toClient = toClient;
		this.name = name;
		this.peer = socket.getRemoteSocketAddress().toString();
	}

	/** Writes bytes that go out before the first packet (the login reply). */
	final synchronized void sendRaw(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	/** Sends one packet of the given type. */
	final synchronized void send(ServerMessages.Type type, byte[] payload) throws IOException {
		Wire frame = new Wire();
		if (type.opcode < 128) {
			frame.u8(type.opcode + toClient.next());
		} else {
			frame.u8((type.opcode >> 8) + 128 + toClient.next());
			frame.u8(type.opcode + toClient.next());
		}
		if (type.size == -1) {
			frame.u8(payload.length);
		} else if (type.size == -2) {
			frame.u16(payload.length);
		} else if (type.size != payload.length) {
			throw new IllegalArgumentException("opcode " + type.opcode + " takes " + type.size + " bytes, not "
					+ payload.length);
		}
		frame.bytes(payload);
		out.write(frame.toArray());
		out.flush();
	}

	/** Reads and handles the client's packets until the connection ends. */
	final void readPackets() throws IOException {
		while (true) {
			int first = in.read();
			if (first < 0) {
				return;
			}
			int opcode = first - fromClient.next() & 0xff;
			ClientMessages.Type type = ClientMessages.get(opcode);
			if (type == null) {
				byte[] next = new byte[Math.min(in.available(), 32)];
				in.readFully(next);
				StandInServer.log(name + ": unknown client packet " + opcode + " after packet " + lastOpcode
						+ ", no size in the client's table (the stand-in can't find the next packet in the stream);"
						+ " the bytes after it: " + Wire.hex(next, 0, next.length) + "; connection closed");
				return;
			}
			lastOpcode = opcode;
			int size = type.size == -1 ? in.readUnsignedByte() : type.size == -2 ? in.readUnsignedShort() : type.size;
			byte[] payload = new byte[size];
			in.readFully(payload);
			logPacket(opcode, type, payload);
			handle(opcode, payload);
		}
	}

	/**
	 * Logs a packet of the client. One that repeats the previous packet of its opcode is counted
	 * instead, and the counts are logged every few seconds, so that a packet the client sends each
	 * frame doesn't bury the others.
	 */
	private void logPacket(int opcode, ClientMessages.Type type, byte[] payload) {
		String line = "client packet " + opcode + " " + type.name + ", " + payload.length + " bytes: "
				+ ClientMessages.describe(type, payload);
		if (line.equals(lastLines.get(opcode))) {
			Integer count = repeats.get(opcode);
			repeats.put(opcode, count == null ? 1 : count + 1);
		} else {
			lastLines.put(opcode, line);
			StandInServer.log(name + ": " + line);
		}
		long now = System.currentTimeMillis();
		if (now - lastSummary >= REPEAT_SUMMARY && !repeats.isEmpty()) {
			for (Map.Entry<Integer, Integer> entry : repeats.entrySet()) {
				StandInServer.log(name + ": client packet " + entry.getKey() + " repeated " + entry.getValue()
						+ " times in " + (now - lastSummary) / 1000 + " s");
			}
			repeats.clear();
		}
		if (now - lastSummary >= REPEAT_SUMMARY) {
			lastSummary = now;
		}
	}

	/** Acts on one packet of the client; the log line is already written. */
	abstract void handle(int opcode, byte[] payload) throws IOException;

	/** Ends the connection. */
	final void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing is all that is left
		}
	}
}
