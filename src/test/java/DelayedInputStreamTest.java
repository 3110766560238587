/*
 * Connects a NetConnection to a loopback server socket, sends one named action and reads the raw
 * bytes at the accepted peer. The first byte is checked after removing the first value of a fresh
 * SeededRandom built on the same keys. The rest must be exactly 0, 0, 7 with nothing after it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * An action on a player given by name (DelayedInputStream.handleNamedAction): its packet reaches
 * the server's socket with the run flag written plain, as the menu's senders of the same packet
 * write it, then the player's index, in as many bytes as the packet's type declares.
 */
class DelayedInputStreamTest {
	@Test
	void sendsTheNamedPlayersActionWithItsRunFlagPlain() throws Exception {
		int[] keys = {11, 22, 33, 44};
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			ObjectRenderer.owner = new NetConnection(client, 5000);
			// The output queue is emptied so only this packet reaches the wire.
			Attachment.clearOutputQueue((byte) 0);
			GameStateHelper.cachedMenu = new SeededRandom(keys);
			EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
			SceneEntity bob = new SceneEntity();
			bob.displayName = "Bob";
			Deque.entries[7] = bob;
			// The lookup of "bob" finds "Bob" at index 7, as the 7 in the body shows, so names
			// match regardless of case.
			PlayerIndices.indices[0] = 7;
			ClientTables.playerCount = 1;

			DelayedInputStream.handleNamedAction("bob", 4, 9);
			NodeList.flushOutput((byte) 126);

			// One opcode byte plus the body length the packet's type declares.
			byte[] wire = new byte[1 + SpriteSession.stateTable.width];
			peer.setSoTimeout(5000);
			new DataInputStream(peer.getInputStream()).readFully(wire);
			assertEquals(57, (wire[0] - new SeededRandom(keys).nextValue((byte) 51)) & 0xff);
			assertArrayEquals(new byte[] {0, 0, 7}, java.util.Arrays.copyOfRange(wire, 1, wire.length));
			// Nothing beyond the one packet was sent.
			assertEquals(0, peer.getInputStream().available());
		} finally {
			ObjectRenderer.owner = null;
			GameStateHelper.cachedMenu = null;
			EquipmentLayout.current = null;
			Deque.entries[7] = null;
			ClientTables.playerCount = 0;
		}
	}
}
