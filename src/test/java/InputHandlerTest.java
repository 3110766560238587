import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * An incoming game packet: the masked opcode is looked up, the size that arrives later is waited
 * for, and the body lands in the buffer its handler reads.
 */
class InputHandlerTest {
	private static final int[] KEYS = {5, 6, 7, 8};

	private static boolean poll(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (InputHandler.isReady((byte) 99)) {
				return true;
			}
			if (ReflectionUtil.pendingType != null && FrameSequence.size == -1) {
				return false;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	void waitsForTheSizeThenReadsTheBodyIntoTheGameBuffer() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			ObjectRenderer.owner = new NetConnection(client, 5000);
			ReflectionUtil.pendingType = null;
			DefinitionReader.objectCache.initCipher(KEYS, 25618);
			SeededRandom cipher = new SeededRandom(KEYS);
			OutputStream out = peer.getOutputStream();

			out.write(ClassRegistry.zoneMessage.getIndex(112) + cipher.nextValue((byte) 51));
			out.flush();
			assertFalse(poll(5000));
			assertSame(ClassRegistry.zoneMessage, ReflectionUtil.pendingType);

			out.write(new byte[] {5, 10, 1, 2, 0, (byte) 128});
			out.flush();
			long end = System.currentTimeMillis() + 5000;
			boolean handled = false;
			while (!handled && System.currentTimeMillis() < end) {
				handled = InputHandler.isReady((byte) 99);
			}
			assertTrue(handled);
			assertNull(ReflectionUtil.pendingType);
			assertEquals(5, FrameSequence.size);
			assertEquals(5, DefinitionReader.objectCache.position);
		} finally {
			ObjectRenderer.owner = null;
		}
	}
}
