/*
 * Sends one request packet over a loopback socket pair and checks the bytes the peer reads. The
 * client socket becomes the game connection, and the packet is built with a cipher keyed {11, 22,
 * 33, 44}. Its body is written and its size patched, then it is queued and flushed. stateCode
 * reads 7 while the packet waits in the queue and 0 once flushOutput has written it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * An outgoing game packet: its opcode masked by the session cipher, a size byte filled in after
 * the body, queued and flushed to the server's socket in that order.
 */
class ResourceCacheTest {
	@Test
	void framesAQueuedPacketAsMaskedOpcodeSizeAndBody() throws Exception {
		int[] keys = {11, 22, 33, 44};
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			ObjectRenderer.owner = new NetConnection(client, 5000);
			Attachment.clearOutputQueue((byte) 0);

			ViewFactory packet = ResourceCache.buildRequest(new WidgetDefaults(77, -1), 0, new SeededRandom(keys));
			packet.owner.writeByte(0, 127);
			// The byte written just before lies ahead of start and is later overwritten with the
			// size. The size therefore counts the body alone: two bytes of short, plus "h", "i"
			// and the zero terminator, make 5.
			int start = packet.owner.position;
			packet.owner.writeShort(0x0102, 0);
			packet.owner.writeString("hi", (byte) 0);
			packet.owner.writeSizeByte((byte) -127, packet.owner.position - start);
			BufferTransfer.transferBuffer((byte) -100, packet);
			assertEquals(7, NullableHolder.stateCode);
			NodeList.flushOutput((byte) 126);
			assertEquals(0, NullableHolder.stateCode);

			byte[] wire = new byte[7];
			peer.setSoTimeout(5000);
			new DataInputStream(peer.getInputStream()).readFully(wire);
			SeededRandom twin = new SeededRandom(keys);
			// A cipher with the same keys gives the same first value, so subtracting it and
			// masking to a byte recovers opcode 77.
			assertEquals(77, (wire[0] - twin.nextValue((byte) 51)) & 0xff);
			assertArrayEquals(new byte[] {5, 1, 2, 'h', 'i', 0}, java.util.Arrays.copyOfRange(wire, 1, 7));
		} finally {
			// The connection is a shared static, so it is cleared even when an assertion fails.
			ObjectRenderer.owner = null;
		}
	}
}
