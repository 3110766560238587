package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;

/**
 * Stand-in for the game's login server (not the game's own code): one client connection after its
 * first byte, the login handshake (14), as the client's LoginFlow.updateConnection speaks it.
 * <p>
 * The handshake is answered with 0. The client then sends its login block: u8 kind (16 the lobby
 * login, 18 the game login, 19 the game's reconnect), u16 length, u32 build (645), u8 length and
 * the RSA block, which the stand-in's private key deciphers (u8 10, the four u32 cipher keys, u64
 * 0, the password, two u64 values), and the rest enciphered with XTEA under the four keys: the
 * account name first, then the client's settings and machine information and the 35 archive
 * checksums of the login block, which the stand-in compares with its own. The reply is one code:
 * 2 logged in (15 for a reconnect), 6 for another build or archive checksums that differ from the
 * stand-in's, and, as the project's own numbers since the client names no code for them, 3 for a
 * name or password that the command line doesn't give, 5 for a reconnect to a session that has
 * ended and 10 for a login block that doesn't read with the stand-in's key (the RSA block of a
 * client started without target/standin.args); the client gives up on any code it doesn't go on
 * with and logs out.
 * <p>
 * On 2 the lobby login gets the lobby's reply (LoginFlow state 9, modes other than 2: the
 * account's display name and the world the game login then goes to, this world on this host) and
 * its connection stays a LobbySession; the game login gets the game's reply (state 9, mode 2:
 * among others the player's index) and the first packet, the static region, and goes on as a
 * GameSession. From the reply on, packet opcodes go through the ciphers the four keys seed (the
 * client's outgoing with the keys, its incoming with each key plus 50).
 */
final class LoginSession {
	static final int HANDSHAKE = 14;
	static final int LOBBY_LOGIN = 16;
	static final int GAME_LOGIN = 18;
	static final int RECONNECT = 19;

	static final int LOGGED_IN = 2;
	static final int REFUSED_CREDENTIALS = 3;
	static final int REFUSED_NO_SESSION = 5;
	static final int OUT_OF_DATE = 6;
	static final int RECONNECTED = 15;
	static final int UNREADABLE = 10;

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private final String peer;

	LoginSession(Socket socket, DataInputStream in) throws IOException {
		this.socket = socket;
		this.in = in;
		this.out = socket.getOutputStream();
		this.peer = socket.getRemoteSocketAddress().toString();
	}

	/** Runs the login, and the lobby or game session after it. The handshake byte is already read. */
	void run() throws IOException {
		out.write(0);
		out.flush();
		int kind = in.readUnsignedByte();
		byte[] body = new byte[in.readUnsignedShort()];
		in.readFully(body);
		String kindName = kind == LOBBY_LOGIN ? "lobby login" : kind == GAME_LOGIN ? "game login"
				: kind == RECONNECT ? "game reconnect" : "login kind " + kind;
		Wire block = new Wire(body);
		int build = block.readU32();
		int magic = -1;
		int[] keys = new int[4];
		String password;
		long value1;
		long value2;
		String name;
		StringBuilder fields = new StringBuilder();
		int[] checksums;
		try {
			byte[] rsa = block.readBytes(block.readU8());
			Wire secret = new Wire(new BigInteger(rsa).modPow(StandInServer.privateExponent, StandInServer.modulus)
					.toByteArray());
			magic = secret.readU8();
			if (magic != 10) {
				throw new IllegalArgumentException("first byte " + magic);
			}
			for (int i = 0; i < 4; i++) {
				keys[i] = secret.readU32();
			}
			secret.readU64();
			password = secret.readText();
			value1 = secret.readU64();
			value2 = secret.readU64();
			Wire.decipher(body, block.position, body.length, keys);
			name = block.readText();
			checksums = kind == LOBBY_LOGIN ? readLobbyFields(block, fields) : readGameFields(block, fields);
		} catch (RuntimeException e) {
			StandInServer.log("login " + peer + ": " + kindName + " whose " + (magic == 10 ? "block" : "RSA block")
					+ " doesn't read with the stand-in's key (" + e + "); is the client started with target/standin.args?"
					+ " answered " + UNREADABLE);
			out.write(UNREADABLE);
			out.flush();
			return;
		}
		StandInServer.log("login " + peer + ": " + kindName + " build " + build + ", name \"" + name + "\", password "
				+ password.length() + " characters, values " + value1 + " " + value2 + "; " + fields);
		int code = LOGGED_IN;
		String password0 = StandInServer.password(name);
		int differing = 0;
		for (int i = 0; i < checksums.length; i++) {
			if (checksums[i] != StandInServer.cache.indexChecksum(i)) {
				differing++;
			}
		}
		if (build != UpdateSession.BUILD || differing > 0) {
			code = OUT_OF_DATE;
			StandInServer.log("login " + peer + ": build " + build + ", " + differing
					+ " archive checksums differing from the stand-in's");
		} else if (password0 == null || !password0.equals(password)) {
			code = REFUSED_CREDENTIALS;
		} else if (kind == RECONNECT) {
			code = GameSession.canResume(name) ? RECONNECTED : REFUSED_NO_SESSION;
		}
		StandInServer.log("login " + peer + ": \"" + name + "\" answered " + code);
		out.write(code);
		if (code != LOGGED_IN && code != RECONNECTED) {
			out.flush();
			return;
		}
		Isaac fromClient = new Isaac(keys);
		int[] serverKeys = new int[4];
		for (int i = 0; i < 4; i++) {
			serverKeys[i] = keys[i] + 50;
		}
		Isaac toClient = new Isaac(serverKeys);
		if (kind == LOBBY_LOGIN) {
			new LobbySession(socket, in, out, fromClient, toClient, name).run();
		} else {
			new GameSession(socket, in, out, fromClient, toClient, name, code == RECONNECTED).run();
		}
	}

	/** Reads the rest of the lobby login's block into fields; returns its archive checksums. */
	private static int[] readLobbyFields(Wire block, StringBuilder fields) {
		fields.append("game ").append(block.readU8()).append(", language ").append(block.readU8());
		block.readBytes(24);
		fields.append(", path \"").append(block.readText()).append("\", affiliate ").append(block.readU32());
		return readChecksums(block);
	}

	/** Reads the rest of the game login's block into fields; returns its archive checksums. */
	private static int[] readGameFields(Wire block, StringBuilder fields) {
		fields.append("flags ").append(block.readU8()).append(", display mode ").append(block.readU8());
		fields.append(", canvas ").append(block.readU16()).append('x').append(block.readU16());
		fields.append(", toolkit ").append(block.readU8());
		block.readBytes(24);
		fields.append(", path \"").append(block.readText()).append("\", affiliate ").append(block.readU32());
		fields.append(", settings ").append(block.readBytes(block.readU8()).length).append(" bytes");
		block.readU8();
		fields.append(", machine ").append(block.readText()).append(' ').append(block.readText()).append(' ')
				.append(block.readText()).append(", java ").append(block.readText()).append(' ')
				.append(block.readText()).append(", ").append(block.readU16()).append(" MB, ").append(block.readU8())
				.append(" processors");
		fields.append(", country ").append(block.readU16());
		block.readU64();
		if (block.readU8() == 1) {
			fields.append(", text \"").append(block.readText()).append('"');
		}
		fields.append(", video ").append(block.readU8()).append(", feature ").append(block.readU8());
		return readChecksums(block);
	}

	private static int[] readChecksums(Wire block) {
		int[] checksums = new int[CacheBuilder.ARCHIVE_COUNT];
		for (int i = 0; i < checksums.length; i++) {
			checksums[i] = block.readU32();
		}
		return checksums;
	}
}
