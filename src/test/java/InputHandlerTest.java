/*
 * Feeds server packets to InputHandler.isReady through a loopback socket pair, and checks what
 * each handler leaves in the client's static state. Nearly every test goes through deliver. It
 * installs a NetConnection as ObjectRenderer.owner and seeds both ciphers with KEYS. It then
 * frames the packet as ClassRegistry.getTypes(0) says and spins isReady until a packet is handled.
 * The handlers read and write statics, so each test saves or resets the fields it touches in
 * finally blocks. The tick and component tests use worldTick and shown to build the least state
 * GameClient.updateGame and client.processComponents need.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An incoming game packet: the masked opcode is looked up, the size that arrives later is waited
 * for, and the body lands in the buffer its handler reads; then, by group, the handlers the opcodes
 * of the first commit's type table reach.
 */
class InputHandlerTest {
	/**
	 * Seeds both the client's buffer and the test's SeededRandom, so each opcode byte the test
	 * masks comes out as the same opcode on the client side.
	 */
	private static final int[] KEYS = {5, 6, 7, 8};

	/**
	 * Returns true once a packet is handled. It returns false as soon as the opcode has been read
	 * (pendingType set) but the size is still unknown (FrameSequence.size of -1), or after millis
	 * pass. The middle exit lets a test stop waiting once the client is parked between opcode and
	 * size.
	 */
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
			// The connection isReady reads from; the finally block clears it so a later test never
			// reads a closed socket.
			ObjectRenderer.owner = new NetConnection(client, 5000);
			// With no pending type the client starts a fresh packet at its opcode, rather than
			// resuming a half-read one.
			ReflectionUtil.pendingType = null;
			DefinitionReader.objectCache.initCipher(KEYS, 25618);
			// Built from the same keys as the client's cipher, so it yields the same sequence;
			// each masked opcode byte takes one nextValue.
			SeededRandom cipher = new SeededRandom(KEYS);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Opcodes below 128 take one byte. Larger ones take two, the first with its top bit
			// set. Opcode 129 goes out as 0 + 128 and then 129, each plus the next cipher value;
			// write keeps only the low eight bits.
			if (opcode < 128) {
				out.write(opcode + cipher.nextValue((byte) 51));
			} else {
				out.write((opcode >> 8) + 128 + cipher.nextValue((byte) 51));
				out.write(opcode + cipher.nextValue((byte) 51));
			}
			// width is a fixed body size or a marker: -1 puts a one-byte size after the opcode,
			// and -2 puts a two-byte size, high byte first.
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
			// Spins without sleeping for up to five seconds, because isReady returns false until a
			// whole packet has been handled.
			long end = System.currentTimeMillis() + 5000;
			boolean handled = false;
			while (!handled && System.currentTimeMillis() < end) {
				handled = InputHandler.isReady((byte) 99);
			}
			assertTrue(handled);
			// position is where the handler stopped reading the client buffer, so equal numbers
			// mean it read every payload byte, no more and no fewer.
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

		/**
		 * writeBytes keeps only the low byte of each char, and the trailing 0 ends the string the
		 * way every string in these payloads is ended.
		 */
		Payload string(String text) throws Exception {
			writeBytes(text);
			writeByte(0);
			return this;
		}

		/**
		 * The cast holds only because the constructor wrapped a ByteArrayOutputStream, which out
		 * still refers to.
		 */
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

			// Only the masked opcode of the zone-message type goes out at first. Its size byte
			// comes later, so poll must see the client park with pendingType set and size -1.
			out.write(ClassRegistry.zoneMessage.getIndex(112) + cipher.nextValue((byte) 51));
			out.flush();
			assertFalse(poll(5000));
			assertSame(ClassRegistry.zoneMessage, ReflectionUtil.pendingType);

			// The leading 5 is the size and the five bytes after it are the body; the client
			// resumes from the stored pendingType without a new opcode.
			out.write(new byte[] {5, 10, 1, 2, 0, (byte) 128});
			out.flush();
			long end = System.currentTimeMillis() + 5000;
			boolean handled = false;
			while (!handled && System.currentTimeMillis() < end) {
				handled = InputHandler.isReady((byte) 99);
			}
			assertTrue(handled);
			// Handling clears pendingType. size keeps the body length, and position shows that all
			// five body bytes were read.
			assertNull(ReflectionUtil.pendingType);
			assertEquals(5, FrameSequence.size);
			assertEquals(5, DefinitionReader.objectCache.position);
		} finally {
			ObjectRenderer.owner = null;
		}
	}

	@Test
	void queuesTheServersStateChangesForTheNextTick() throws Exception {
		// A fresh queue, so the three polls below see only these packets, in delivery order, and a
		// fourth poll returns null.
		StateChanges.pending = new Deque();
		Payload varp = new Payload();
		// Opcode 17 carries a u16 varp id and an int value, and is queued as a change of type 1
		// with key 5 and primary 1234.
		varp.writeShort(5);
		varp.writeInt(1234);
		deliver(17, varp.bytes());
		Payload text = new Payload();
		// 0x10002 is interface 1, component 2, as the tests build uids elsewhere (interface << 16
		// | component).
		text.writeInt(0x10002);
		deliver(82, text.string("hi").bytes());
		Payload rotation = new Payload();
		rotation.writeInt(0x10002);
		rotation.writeShort(100);
		rotation.writeShort(200);
		rotation.writeShort(300);
		// Opcode 62 carries a uid and three shorts; the type 8 change keeps the uid as its key and
		// the third short, 300, as tertiary.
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
		// Both tables are replaced whole, so no interface from an earlier test survives. scratch
		// marks which ids count as loaded, and slots holds their components.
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
		// Interface 40 is the root until opcode 21 names 42 as a u16. The old root's component
		// slot is then set to null.
		ModelState2.frameIndex = 40;
		try {
			deliver(21, new byte[] {0, 42});
			// The title's root, which the logout's reset loads, stays.
			assertEquals(-1, RenderTarget2.titleRoot);
			assertEquals(42, ModelState2.frameIndex);
			assertNull(NodeCache.slots[40]);
		} finally {
			RenderTarget2.titleRoot = -1;
			ModelState2.frameIndex = -1;
			GlBuffer.scratch = null;
			NodeCache.slots = null;
		}
	}

	/**
	 * Opens interface 7, whose group has not loaded yet, in layer 2 of the root 1: the layout asks
	 * for itself again (Camera.layoutRequested) until the group is there, and the frame's layout
	 * after it has loaded (Frame2.update, as ResourceException.layoutCanvas runs it) places the
	 * opened interface's component in the layer.
	 */
	@Test
	void opensASubInterfaceAndLaysItOutOnceItsGroupHasLoaded() throws Exception {
		loadedInterfaces(1);
		// Component 2 of interface 1, uid 0x10002 and 300 by 200, is the layer the opened
		// interface is placed in.
		ObjectDef layer = NodeCache.slots[1][2] = new ObjectDef();
		layer.uid = 0x10002;
		layer.rawWidth = 300;
		layer.rawHeight = 200;
		ObjectDef line = new ObjectDef();
		// The first component of interface 7; the layout should copy its base position and raw
		// size into x, y, width and height.
		line.uid = 7 << 16;
		line.baseX = 8;
		line.baseY = 8;
		line.rawWidth = 200;
		line.rawHeight = 22;
		// The archive holds only group 0, so interface 7 counts as not loaded until the test marks
		// it in scratch. The saved archive is put back in finally.
		ArchiveCache2 interfaces = Framebuffer.lastResult;
		Framebuffer.lastResult = TestArchive.of(0, new byte[] {0});
		ModelState2.frameIndex = 1;
		try {
			Frame2.update(116, false);
			Payload open = new Payload();
			// Opcode 61: the target layer's uid, the interface id 7 as a u16, then the kind byte
			// 1.
			open.writeInt(0x10002);
			open.writeShort(7);
			open.writeByte(1);
			deliver(61, open.bytes());
			// The open is kept in Context.activeNodes under the layer's uid, with slotIndex 7 and
			// kind 1.
			GameStateHelper helper = (GameStateHelper) Context.activeNodes.get(92, 0x10002);
			assertEquals(7, helper.slotIndex);
			assertEquals(1, helper.kind);
			assertTrue(Camera.layoutRequested);
			// The frame clears the request before its layout, which asks again while the group is missing.
			Camera.layoutRequested = false;
			Frame2.update(116, false);
			assertTrue(Camera.layoutRequested);

			// Marks group 7 loaded with its one component, so the next layout finds it and places
			// line in the layer.
			GlBuffer.scratch[7] = true;
			NodeCache.slots[7] = new ObjectDef[] {line};
			Frame2.update(116, false);
			// The line keeps its base position and raw size, because it lies inside the 300 by 200
			// layer.
			assertEquals(8, line.x);
			assertEquals(8, line.y);
			assertEquals(200, line.width);
			assertEquals(22, line.height);
		} finally {
			Camera.layoutRequested = false;
			Framebuffer.lastResult = interfaces;
			ModelState2.frameIndex = -1;
			GlBuffer.scratch = null;
			NodeCache.slots = null;
		}
	}

	@Test
	void queuesTheReflectionCheck() throws Exception {
		SpritePlacer.pool = new Deque();
		Payload check = new Payload();
		// Opcode 117: the check count 1 and the id 77, then for each check a type byte (here 0)
		// followed by a class name and a field name.
		check.writeByte(1);
		check.writeInt(77);
		check.writeByte(0);
		deliver(117, check.string("java.lang.Integer").string("MAX_VALUE").bytes());
		// The parsed check is queued on SpritePlacer.pool rather than answered while the packet is
		// handled.
		ReflectionCheck table = (ReflectionCheck) SpritePlacer.pool.popLast((byte) -86);
		assertEquals(77, table.id);
		assertEquals(1, table.count);
	}

	private static byte[] serialized(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return bytes.toByteArray();
	}

	/**
	 * A method-invoke check (type 3) whose arguments come as serialized blobs: a boxed Integer for
	 * Math.abs(int) is read and the result sent back, while a HashMap for String.valueOf(Object)
	 * is refused before it is built and answered with the failure code -4.
	 */
	@Test
	void invokesWithBoxedArgumentsAndRefusesOtherClasses(@TempDir File home) throws Exception {
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		try {
			// user.home points at the temporary directory only while the Platform is built, so its
			// files land there. It is put back at once, and again in finally in case the
			// constructor throws.
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "reflecttest", 0);
			System.setProperty("user.home", userHome);
			SpritePlacer.pool = new Deque();
			byte[] number = serialized(Integer.valueOf(-5));
			byte[] map = serialized(new HashMap<String, String>());
			Payload check = new Payload();
			// Two checks under id 78. Each is type 3 with a class, a method and one argument: the
			// parameter type name, then the argument as an int length and its serialized bytes.
			check.writeByte(2);
			check.writeInt(78);
			check.writeByte(3);
			check.string("java.lang.Math").string("abs").writeByte(1);
			check.string("I").writeInt(number.length);
			check.write(number);
			check.writeByte(3);
			check.string("java.lang.String").string("valueOf").writeByte(1);
			check.string("java.lang.Object").writeInt(map.length);
			check.write(map);
			deliver(117, check.bytes());
			long end = System.currentTimeMillis() + 5000;
			// Polls every 10 ms, for up to five seconds, until ResourceTracker reports the queued
			// check finished.
			while (!ResourceTracker.isComplete((byte) 51) && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// The answer is the id, then a status byte per check with any result. Math.abs(-5)
			// gives status 1 and the long 5; the HashMap check gives only -4, and nothing follows
			// it.
			BitStreamReader answer = new BitStreamReader(64);
			ReportWriter.write(answer, -20);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(answer.data, 0, answer.position));
			assertEquals(78, in.readInt());
			assertEquals(1, in.readByte());
			assertEquals(5, in.readLong());
			assertEquals(-4, in.readByte());
			assertEquals(0, in.available());
		} finally {
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			SpritePlacer.pool = new Deque();
		}
	}

	@Test
	void appliesTheClanSettingsAndChannelMessages() throws Exception {
		Cache2 settings = new Cache2();
		// The delta's header below repeats owner 42 and update number 3, and applying it raises
		// updateNum to 4.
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
			// Opcode 43 carries a full channel with two members, ann and bob, each name followed
			// by three bytes.
			channel.writeByte(0);
			channel.writeByte(2);
			channel.writeLong(9);
			channel.writeLong(0);
			channel.string("clan");
			channel.write(new byte[] {0, 0, 0});
			channel.writeShort(2);
			channel.string("ann").write(new byte[] {0, 0, 1});
			channel.string("bob").write(new byte[] {0, 0, 1});
			deliver(43, channel.bytes());
			assertEquals(2, DefaultEntries.list.count);

			// After opcode 76 one member is left, bob, at index 0.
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
			// Opcode 108: the u16 song id 5, then two more bytes. The id ends up in
			// SelectionTarget.current, which finally sets back to -1.
			deliver(108, new byte[] {0, 5, 0, 0});
			assertEquals(5, SelectionTarget.current);
		} finally {
			ColorTable.settings = saved;
			SelectionTarget.current = -1;
		}
	}

	/**
	 * The server's camera: moved at once (mode 100) to tile x 10, z 14 (its x first), 5120 units
	 * over the ground, then told to look at tile x 20, z 14 on the ground with a full turn a step;
	 * the camera tick of mode 2 then faces it, 45 degrees down (pitch 2048) and towards +x (yaw
	 * 12288).
	 */
	@Test
	void turnsTheServersCameraToThePointTheLookAtNames() throws Exception {
		int mapWidth = ByteCodec.poolSize;
		ByteCodec.poolSize = 0;
		try {
			Payload moveTo = new Payload();
			moveTo.writeShort(10);
			moveTo.writeShort(14);
			moveTo.writeShort(5120);
			moveTo.writeShort(100);
			moveTo.writeShort(0);
			moveTo.writeByte(1);
			deliver(74, moveTo.bytes());
			// Tiles are 512 units and the camera sits at a tile's centre: x 10 gives 10 * 512 +
			// 256 = 5376, and z 14 gives 7424.
			assertEquals(10 * 512 + 256, ResourceLoader.pendingCheckCount);
			assertEquals(14 * 512 + 256, Node2.cameraZ);
			Payload lookAt = new Payload();
			lookAt.writeShort(20);
			lookAt.writeShort(14);
			lookAt.writeShort(0);
			lookAt.writeShort(0);
			// The point is 10 tiles (5120 units) along +x at ground level, 5120 units below the
			// camera; the equal run and drop give the 45-degree pitch.
			lookAt.writeShort(1000);
			deliver(123, lookAt.bytes());
			assertEquals(2, CameraState.cameraMode);
			// Pitch and yaw start away from the target, so the one tick has to move both of them.
			StreamTable.pitch = 1024;
			Camera.yaw = 0;
			WorldTileState.updateCamera((byte) 85);
			assertEquals(2048, StreamTable.pitch);
			assertEquals(12288, Camera.yaw);
		} finally {
			ByteCodec.poolSize = mapWidth;
		}
	}

	@Test
	void postsTheGameMessage() throws Exception {
		// Opcode 81 carries a single terminated string, and the newest message sits at
		// blockPool[0].
		deliver(81, new Payload().string("Welcome").bytes());
		assertEquals("Welcome", Component2.blockPool[0].title);
	}

	/**
	 * A chat message (89): the sender and the text, recorded as the first commit's messages are (the
	 * text first, as ProgressTracker.postMessage and the overhead chat hand it, then the sender's
	 * name). CacheHolder.readText decodes the text with the Huffman table the loading stage takes
	 * from the group "huffman" (ColorTable.loadTextCodec): here 'h' one bit long and 'i' and '!'
	 * two, coded in symbol order ('!' 00, 'h' 1, 'i' 01), so "hi!" is the bits 1 01 00.
	 */
	@Test
	void postsAChatMessageDecodedWithTheLoadedHuffmanTable() throws Exception {
		byte[] lengths = new byte[256];
		lengths['h'] = 1;
		lengths['i'] = 2;
		lengths['!'] = 2;
		try {
			assertTrue(ColorTable.loadTextCodec(TestArchive.named(4, "huffman", lengths)));
			Payload chat = new Payload();
			// Opcode 89: a byte 2, the sender, the text length 3, then 0xa0. In bits that is 1010
			// 0000, read as 1 01 00 for h, i and !, with the last bits unused.
			chat.writeByte(2);
			chat.string("Bob");
			chat.writeByte(3);
			chat.writeByte(0xa0);
			deliver(89, chat.bytes());
			assertEquals("hi!", Component2.blockPool[0].title);
			assertEquals("Bob", Component2.blockPool[0].name);
		} finally {
			// The codec is static, so it is dropped before later tests run.
			Bounds.textCodec = null;
		}
	}

	/**
	 * Runs one world tick (GameClient.updateGame) with the least the tick needs before its state
	 * changes: in play (mode 10), a player and no others or npcs in view, the keys, the options,
	 * and a table of 100 player variables.
	 */
	private static void worldTick() {
		// Every field below that the tick reads is saved first and put back in finally. mediaCache
		// and settingDefinitions stay set so callers can read the tick's results, and the callers
		// clear them.
		int players = ClientTables.playerCount;
		int npcs = CollisionRouteState.counter;
		int mode = SeededRandom.resetMode;
		long lookup = RenderBase.nextLookupTime;
		MiscUtil keys = Keyboard.instance;
		SceneEntity player = PlayerState.localPlayer;
		Context options = Preferences.current;
		ClientTables.playerCount = 0;
		CollisionRouteState.counter = 0;
		SeededRandom.resetMode = 10;
		// Puts the next lookup out of reach for this tick.
		RenderBase.nextLookupTime = Long.MAX_VALUE;
		ClientInfoState.infoSent = true;
		SceneEffects.lastFocus = GameApplet.hasFocus;
		Keyboard.instance = new KeyboardListener(new java.awt.Canvas(), false);
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		Preferences.current = new Context(null);
		ConfigTables.settingDefinitions = new EntryCache(null, 0, null);
		// The table has 100 player variables, and the dirty flags below have one entry for each.
		ConfigTables.settingDefinitions.size = 100;
		BitFlags2.mediaCache = new SettingsTable();
		Widget.dirtyFlags = new boolean[100];
		try {
			GameClient.updateGame(true);
		} finally {
			ClientTables.playerCount = players;
			CollisionRouteState.counter = npcs;
			SeededRandom.resetMode = mode;
			RenderBase.nextLookupTime = lookup;
			Keyboard.instance = keys;
			PlayerState.localPlayer = player;
			Preferences.current = options;
			Widget.dirtyFlags = null;
		}
	}

	/** Whether a trigger of component waits in the interface's event queue (SeededRandom.scratch). */
	private static boolean triggered(ObjectDef component) {
		// Walks the queue from its last entry and stops at the first event whose owner is the
		// component.
		for (UiComponent event = (UiComponent) SeededRandom.scratch.popLast((byte) -86); event != null;
				event = (UiComponent) SeededRandom.scratch.advanceCursor(-36)) {
			if (event.owner == component) {
				return true;
			}
		}
		return false;
	}

	/** A 10 by 10 component at the origin with scripts, which the interface pass handles in full. */
	private static ObjectDef shown(int uid) {
		ObjectDef component = new ObjectDef();
		component.uid = uid;
		// hasHandlers with a 10 by 10 size inside the 100 by 100 area given to processComponents.
		component.hasHandlers = true;
		component.width = 10;
		component.height = 10;
		return component;
	}

	@Test
	void aChangedVarpOrStringFiresTheTriggersWatchingIt() throws Exception {
		StateChanges.pending = new Deque();
		SeededRandom.scratch = new Deque();
		ObjectDef varpWatcher = shown(0x70001);
		varpWatcher.tenthHandlers = new Object[0];
		varpWatcher.firstTriggers = new int[] {5};
		// Each watcher starts at the current change count, so the packets below are changes it has
		// not yet seen.
		varpWatcher.varpCycle = VarpChangeCounter.count;
		ObjectDef otherVarpWatcher = shown(0x70002);
		otherVarpWatcher.tenthHandlers = new Object[0];
		// The second watcher watches varp 6, which no packet changes, so it must fire nothing.
		otherVarpWatcher.firstTriggers = new int[] {6};
		otherVarpWatcher.varpCycle = VarpChangeCounter.count;
		ObjectDef stringWatcher = shown(0x70003);
		stringWatcher.fourteenthHandlers = new Object[0];
		stringWatcher.fifthTriggers = new int[] {7};
		stringWatcher.varcStringCycle = StringChangeCounter.count;
		try {
			Payload varp = new Payload();
			varp.writeShort(5);
			varp.writeInt(1234);
			deliver(17, varp.bytes());
			Payload string = new Payload();
			string.writeShort(7);
			// Opcode 84: the u16 string id 7, then the text.
			deliver(84, string.string("hello").bytes());
			// The packets only queue their changes; the tick applies them, which is why the values
			// are read only after it.
			worldTick();
			assertEquals(1234, BitFlags2.mediaCache.values[5]);
			assertEquals("hello", GameClient.strings[7]);

			ChunkReader2.sharedCache = new SoftRenderer(new java.awt.Canvas(), false);
			Keyboard.instance = new KeyboardListener(new java.awt.Canvas(), false);
			// Processing the three components compares each one's triggers with the changes made
			// since its stored cycle.
			client.processComponents(new ObjectDef[] {varpWatcher, otherVarpWatcher, stringWatcher}, -1, 0, 0, 100, 100,
					0, 0, 0, 0, -1, -1);
			assertTrue(triggered(varpWatcher));
			assertFalse(triggered(otherVarpWatcher));
			assertTrue(triggered(stringWatcher));
		} finally {
			ChunkReader2.sharedCache = null;
			Keyboard.instance = null;
			BitFlags2.mediaCache = null;
			ConfigTables.settingDefinitions = null;
			GameClient.strings[7] = null;
		}
	}

	@Test
	void anInventoryUpdateFillsItsSlotsAndFiresItsTriggers() throws Exception {
		SeededRandom.scratch = new Deque();
		ObjectDef watcher = shown(0x70004);
		watcher.eleventhHandlers = new Object[0];
		watcher.secondTriggers = new int[] {93};
		watcher.inventoryCycle = SceneActor.mode;
		Payload inventory = new Payload();
		// Opcode 68: inventory 93, then entries of slot, item and count. Slot 0 gets item 995 with
		// count 100 and slot 2 gets 4151 with count 1; slot 1 is never written and reads -1.
		inventory.writeShort(93);
		inventory.writeShort(0);
		inventory.writeInt(995);
		inventory.writeInt(100);
		inventory.writeShort(2);
		inventory.writeInt(4151);
		inventory.writeInt(1);
		deliver(68, inventory.bytes());
		SlotTable slots = Component2.findNode(93, false, Integer.MIN_VALUE);
		assertEquals(995, slots.slots[0]);
		assertEquals(-1, slots.slots[1]);
		assertEquals(4151, slots.slots[2]);
		assertEquals(100, slots.singleSlot[0]);
		try {
			ChunkReader2.sharedCache = new SoftRenderer(new java.awt.Canvas(), false);
			Keyboard.instance = new KeyboardListener(new java.awt.Canvas(), false);
			client.processComponents(new ObjectDef[] {watcher}, -1, 0, 0, 100, 100, 0, 0, 0, 0, -1, -1);
			assertTrue(triggered(watcher));
		} finally {
			ChunkReader2.sharedCache = null;
			Keyboard.instance = null;
		}
	}

	/** The ground item at a world tile, as the zone messages keep it (FrameRegistry.cache). */
	private static ItemEntity groundItem(int x, int y) {
		// Piles are keyed by the plane from bit 28, y from bit 14 and x in the low 14 bits; the
		// newest item is at the end of the pile.
		SpritePlacer pile = (SpritePlacer) FrameRegistry.cache.get(85, ClientState.plane << 28 | y << 14 | x);
		return pile == null ? null : (ItemEntity) pile.buffer.popLast((byte) -86);
	}

	/** Zone message 3, a ground item: the tile in the zone, u16 count, then the item id. */
	private static void dropItem(int zoneX, int zoneY, int item, int count) throws Exception {
		// The tile byte is 128 minus (zoneX << 4 | zoneY): for x 2 and y 5 that is 128 - 37 = 91.
		// The count goes big-endian, and the item's low byte has 128 added.
		deliver(44, new byte[] {3, (byte) (128 - (zoneX << 4 | zoneY)), (byte) (count >> 8), (byte) count,
				(byte) (item >> 8), (byte) (item + 128)});
	}

	@Test
	void zoneMessagesLandInTheZoneOfTheZoneBase() throws Exception {
		int size = ByteCodec.poolSize;
		// With base 3136, 3136, opcode 13 sets the zone base to tiles 40, 48. Zone tile (2, 5) is
		// then local (42, 53) and world (3178, 3189).
		RegionBase.baseX = 3136;
		RegionBase.baseY = 3136;
		ByteCodec.poolSize = Bounds.height = 104;
		try {
			deliver(13, new byte[] {40, 48});
			dropItem(2, 5, 0x102, 7);
			ItemEntity item = groundItem(3136 + 42, 3136 + 53);
			assertEquals(0x102, item.id);
			assertEquals(7, item.count);
		} finally {
			ByteCodec.poolSize = Bounds.height = size;
			RegionBase.baseX = RegionBase.baseY = 0;
		}
	}

	@Test
	void aLocalProjectileStartsOnItsTileOfTheZone() throws Exception {
		int size = ByteCodec.poolSize;
		SoftwareRenderer software = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new java.awt.Canvas(), (byte) 0, 64, 48);
		ByteCodec.poolSize = Bounds.height = 104;
		// All four planes share one flat ground, with every height 0.
		GL ground = software.createGround(104, 104, new int[105][105], new int[105][105], 512, 0, 0);
		TileRenderer4.cachedSprites = new GL[] {ground, ground, ground, ground};
		LocLoader.modelBytes = new byte[4][104][104];
		// Spot animations come from an archive that holds only group 0.
		DefCache.effects = new SpotAnimationLoader(TestArchive.of(0, new byte[] {0}), null, 0, 0);
		try {
			deliver(13, new byte[] {40, 48});
			// Zone message 2 from tile (3, 5) of the zone: the tile byte, the offsets to the target
			// tile, target, spot animation, start and end time, start and end offset, height, slope.
			deliver(44, new byte[] {2, 3 << 4 | 5, 1, 1, 0, 0, 0, 0, 1, 2, 0, 0, 0, 10, 16, 0, 0});
			Projectile projectile = ((SceneHelper) TextureOptions.sceneQueue.popLast((byte) -86)).target;
			// Zone base 40 plus tile 3 is local tile 43, centred at 256 + 512 * 43; y gives 48 + 5
			// = 53.
			assertEquals(256 + 512 * 43, projectile.tileX);
			assertEquals(256 + 512 * 53, projectile.priority);
		} finally {
			TextureOptions.sceneQueue.clearAll(0);
			DefCache.effects = null;
			LocLoader.modelBytes = null;
			TileRenderer4.cachedSprites = null;
			ByteCodec.poolSize = Bounds.height = size;
			software.release((byte) -90);
		}
	}

	@Test
	void aDynamicRegionsBuildModeKeepsZoneMessagesBeyondTheMap() throws Exception {
		int size = ByteCodec.poolSize;
		int sizeIndex = MapSize.currentIndex;
		int rows = ViewState.pendingIndex;
		int columns = SceneBounds.columns;
		// A map of 104 by 104 tiles; lastIndex starts at 5 so the test can see the region load set
		// it to 0.
		ViewState.pendingIndex = SceneBounds.columns = 104;
		LightingMap2.lastIndex = 5;
		try {
			Payload region = new Payload();
			// Build mode 3 (an int, low byte first), no flag, map size 0, centre zone 400, 400.
			region.write(new byte[] {3, 0, 0, 0, (byte) 128, 0, (byte) 128, 1, (byte) (144 + 128), 1,
					(byte) (144 + 128)});
			// No zone of the 13 by 13 on the four planes is copied, and no map keys follow.
			region.write(new byte[(4 * 13 * 13 + 7) / 8]);
			deliver(24, region.bytes());
			assertEquals(3, AccessList.current);
			assertEquals(0, LightingMap2.lastIndex);

			// Zone base 200, 8 lies beyond the 104-tile map. In build mode 3 the item is still
			// kept, and zone tile (1, 1) lands at base + 201, base + 9.
			deliver(13, new byte[] {(byte) 200, 8});
			dropItem(1, 1, 0x103, 2);
			assertEquals(0x103, groundItem(RegionBase.baseX + 201, RegionBase.baseY + 9).id);
		} finally {
			AccessList.current = 0;
			ByteCodec.poolSize = Bounds.height = size;
			MapSize.currentIndex = sizeIndex;
			ViewState.pendingIndex = rows;
			SceneBounds.columns = columns;
			RegionBase.baseX = RegionBase.baseY = 0;
		}
	}

	@Test
	void aFriendLoggingInIsToldInTheChatBox() throws Exception {
		try {
			Payload offline = new Payload().string("Ann");
			// Opcode 78 carries a name and a u16 world. World 0 is offline, so the first packet
			// adds Ann and queues no notice.
			offline.writeShort(0);
			deliver(78, offline.bytes());
			assertEquals(1, FriendCount.value);
			assertEquals("Ann", NpcNode.friendNames[0]);
			assertNull(LocLoader.lookupTable.takeLast((byte) 3));

			// The lower-case name matches the same entry, which now reports world 5 and queues a
			// notice.
			Payload online = new Payload().string("ann");
			online.writeShort(5);
			deliver(78, online.bytes());
			assertEquals(5, FriendWorlds.worlds[0]);
			FriendStatus notice = (FriendStatus) LocLoader.lookupTable.takeLast((byte) 3);
			assertEquals(5, notice.world);
			// Five seconds on, the tick shows it.
			notice.timestamp -= 6;
			worldTick();
			assertEquals("ann has logged in.", Component2.blockPool[0].title);
			assertNull(LocLoader.lookupTable.takeLast((byte) 3));
		} finally {
			FriendList.reset(false);
			BitFlags2.mediaCache = null;
			ConfigTables.settingDefinitions = null;
		}
	}

	@Test
	void setsTheHintArrowTheMinimapAndSceneShow() throws Exception {
		RegionBase.baseX = 3136;
		RegionBase.baseY = 3200;
		try {
			Payload arrow = new Payload();
			// Slot 3 and type 2, a short 0, the world tile 3150, 3210, then radius 4, icon 1 and
			// model -1.
			arrow.write(new byte[] {3, 2});
			arrow.writeShort(0);
			arrow.writeShort(3150);
			arrow.writeShort(3210);
			arrow.write(new byte[] {4, 1});
			arrow.writeShort(-1);
			deliver(87, arrow.bytes());
			HintArrow hint = HintArrows.arrows[3];
			assertEquals(2, hint.type);
			// 3150 - 3136 = 14 tiles and 3210 - 3200 = 10, each centred: 14 * 512 + 256 = 7424 and
			// 10 * 512 + 256 = 5376.
			assertEquals(14 * 512 + 256, hint.targetX);
			assertEquals(10 * 512 + 256, hint.targetY);
			assertEquals(4, hint.radius);
			assertEquals(1, hint.iconId);
			assertEquals(-1, hint.modelId);
		} finally {
			HintArrows.arrows[3] = null;
			RegionBase.baseX = RegionBase.baseY = 0;
		}
	}

	/**
	 * A player option (120): the option the server puts in a slot is offered on a player under the
	 * pointer, below the other entries without its top flag (its action code plus 2000); an empty
	 * text takes it away again.
	 */
	@Test
	void offersThePlayerOptionTheServerSets() throws Exception {
		SceneEntity player = new SceneEntity();
		player.index = 4;
		player.displayName = "bob";
		try {
			Payload option = new Payload();
			// Slot byte 1, the top-flag byte 0, a short -1, then the option text.
			option.write(new byte[] {1, 0});
			option.writeShort(-1);
			deliver(120, option.string("Trade with").bytes());
			NpcMenuBuilder.addOptions(player, 0, false);
			SceneObject4 entry = (SceneObject4) HoverState.target;
			assertEquals("Trade with", entry.name);
			assertEquals(2005, entry.groupId);
			// The entry's serial carries the player's index, 4.
			assertEquals(4L, entry.serial);

			Payload removal = new Payload();
			removal.write(new byte[] {1, 0});
			removal.writeShort(-1);
			deliver(120, removal.string("").bytes());
			assertNull(ObjectUtil.names[1]);
		} finally {
			ObjectUtil.names[1] = null;
			// Clears the menu that addOptions built, so later tests start with an empty one.
			TileRenderer4.cache.clearAll(20134);
			MenuState.overflowCount = 0;
			HoverState.target = null;
		}
	}
}
