import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * An incoming game packet: the masked opcode is looked up, the size that arrives later is waited
 * for, and the body lands in the buffer its handler reads; then, by group, the handlers the opcodes
 * of the first commit's type table reach.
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

	/**
	 * Sends one packet of the given opcode from a loopback peer, framed as its type says (the
	 * opcode masked by the cipher both sides share, then the size byte or short of a variable
	 * type), lets InputHandler.isReady read and hand it on, and checks that the handler read the
	 * whole payload.
	 */
	static void deliver(int opcode, byte[] payload) throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			ObjectRenderer.owner = new NetConnection(client, 5000);
			ReflectionUtil.pendingType = null;
			DefinitionReader.objectCache.initCipher(KEYS, 25618);
			SeededRandom cipher = new SeededRandom(KEYS);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (opcode < 128) {
				out.write(opcode + cipher.nextValue((byte) 51));
			} else {
				out.write((opcode >> 8) + 128 + cipher.nextValue((byte) 51));
				out.write(opcode + cipher.nextValue((byte) 51));
			}
			int size = ClassRegistry.getTypes(0)[opcode].width;
			if (size == -2) {
				out.write(payload.length >> 8);
			}
			if (size < 0) {
				out.write(payload.length);
			}
			out.write(payload);
			peer.getOutputStream().write(out.toByteArray());
			peer.getOutputStream().flush();
			long end = System.currentTimeMillis() + 5000;
			boolean handled = false;
			while (!handled && System.currentTimeMillis() < end) {
				handled = InputHandler.isReady((byte) 99);
			}
			assertTrue(handled);
			assertEquals(payload.length, DefinitionReader.objectCache.position);
		} finally {
			ObjectRenderer.owner = null;
		}
	}

	/** A payload writer. */
	private static final class Payload extends DataOutputStream {
		Payload() {
			super(new ByteArrayOutputStream());
		}

		Payload string(String text) throws Exception {
			writeBytes(text);
			writeByte(0);
			return this;
		}

		byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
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

	@Test
	void queuesTheServersStateChangesForTheNextTick() throws Exception {
		StateChanges.pending = new Deque();
		Payload varp = new Payload();
		varp.writeShort(5);
		varp.writeInt(1234);
		deliver(17, varp.bytes());
		Payload text = new Payload();
		text.writeInt(0x10002);
		deliver(82, text.string("hi").bytes());
		Payload rotation = new Payload();
		rotation.writeInt(0x10002);
		rotation.writeShort(100);
		rotation.writeShort(200);
		rotation.writeShort(300);
		deliver(62, rotation.bytes());

		StateChange change = StateChanges.poll(false);
		assertEquals(1, change.type);
		assertEquals(5, change.changeKey);
		assertEquals(1234, change.primary);
		change = StateChanges.poll(false);
		assertEquals(3, change.type);
		assertEquals("hi", change.text);
		change = StateChanges.poll(false);
		assertEquals(8, change.type);
		assertEquals(0x10002, change.changeKey);
		assertEquals(300, change.tertiary);
		assertNull(StateChanges.poll(false));
	}

	/** Marks interfaces loaded, each with no components (index 1 with three empty ones). */
	private static void loadedInterfaces(int... ids) {
		GlBuffer.scratch = new boolean[64];
		NodeCache.slots = new ObjectDef[64][];
		for (int id : ids) {
			GlBuffer.scratch[id] = true;
			NodeCache.slots[id] = new ObjectDef[id == 1 ? 3 : 0];
		}
	}

	@Test
	void setsTheRootInterface() throws Exception {
		loadedInterfaces(40, 42);
		ModelState2.frameIndex = 40;
		try {
			deliver(21, new byte[] {0, 42});
			assertEquals(42, RenderTarget2.initialFrame);
			assertEquals(42, ModelState2.frameIndex);
			assertNull(NodeCache.slots[40]);
		} finally {
			RenderTarget2.initialFrame = -1;
			ModelState2.frameIndex = -1;
			GlBuffer.scratch = null;
			NodeCache.slots = null;
		}
	}

	@Test
	void opensASubInterface() throws Exception {
		loadedInterfaces(1, 7);
		try {
			Payload open = new Payload();
			open.writeInt(0x10002);
			open.writeShort(7);
			open.writeByte(1);
			deliver(61, open.bytes());
			GameStateHelper helper = (GameStateHelper) Context.activeNodes.get(-1, 0x10002);
			assertEquals(7, helper.slotIndex);
			assertEquals(1, helper.tileIndex);
		} finally {
			GlBuffer.scratch = null;
			NodeCache.slots = null;
		}
	}

	@Test
	void queuesTheReflectionCheck() throws Exception {
		SpritePlacer.pool = new Deque();
		Payload check = new Payload();
		check.writeByte(1);
		check.writeInt(77);
		check.writeByte(0);
		deliver(117, check.string("java.lang.Integer").string("MAX_VALUE").bytes());
		ReflectionCheck table = (ReflectionCheck) SpritePlacer.pool.popLast((byte) 0);
		assertEquals(77, table.id);
		assertEquals(1, table.count);
	}

	@Test
	void appliesTheClanSettingsAndChannelMessages() throws Exception {
		Cache2 settings = new Cache2();
		settings.owner = 42;
		settings.updateNum = 3;
		EntryList.cache = settings;
		try {
			Payload delta = new Payload();
			delta.writeByte(0);
			delta.writeLong(42);
			delta.writeInt(3);
			delta.writeByte(0);
			deliver(129, delta.bytes());
			assertEquals(4, settings.updateNum);

			Payload channel = new Payload();
			channel.writeByte(0);
			channel.writeByte(0);
			channel.writeLong(9);
			channel.writeLong(0);
			channel.string("clan");
			channel.write(new byte[] {0, 0, 0});
			channel.writeShort(2);
			channel.string("ann").write(new byte[] {0, 0, 1});
			channel.string("bob").write(new byte[] {0, 0, 1});
			deliver(43, channel.bytes());
			assertEquals(2, DefaultEntries.list.count);

			deliver(76, new byte[] {0, 0, 0, 0, (byte) 255});
			assertEquals(1, DefaultEntries.list.count);
			assertEquals("bob", DefaultEntries.list.entries[0].name);
		} finally {
			EntryList.cache = null;
			DefaultEntries.list = null;
		}
	}

	@Test
	void startsTheSong() throws Exception {
		Context saved = ColorTable.settings;
		try {
			ColorTable.settings = new Context(null);
			deliver(108, new byte[] {0, 5, 0, 0});
			assertEquals(5, SelectionTarget.current);
		} finally {
			ColorTable.settings = saved;
			SelectionTarget.current = -1;
		}
	}

	@Test
	void resetsTheCamera() throws Exception {
		CameraState.cameraMode = 0;
		deliver(7, new byte[0]);
		assertEquals(5, CameraState.cameraMode);
	}

	@Test
	void postsTheGameMessage() throws Exception {
		deliver(81, new Payload().string("Welcome").bytes());
		assertEquals("Welcome", Component2.blockPool[0].title);
	}
}
