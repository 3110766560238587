/*
 * Drives LoginFlow.updateConnection against a loopback ServerSocket that plays the server, and
 * follows each step through ChatInputHandler.pauseTarget. The first test makes a 512-bit RSA key
 * pair and passes the public half in through the rsaexponent and rsamodulus properties. That lets
 * it decrypt the block the client sends. The second gives no modulus and checks that a refused
 * login ends cleanly and can start again. Both point every field in ARCHIVES at one single-group
 * archive by reflection and build the platform under a temporary home, restoring all of it in
 * finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A lobby login through its step machine: the connection opens through the platform, the
 * handshake opcode goes out, and after the server's 0 the login block follows (the RSA block with
 * the keys and password under the key the settings give, then the name enciphered with those
 * keys); reply 21 and its wait byte end the machine idle with the wait counted down in ticks.
 */
class LoginFlowTest {
	/** The archives whose index checksums the login block carries, in its order. */
	private static final String[] ARCHIVES = {"ModelCache5.entry", "EntryHolder.entry", "ModelConfig2.firstEntry",
			"BaseState.entry", "TileRenderer2.uiRef", "ObjectDefinition2.entry", "RenderBase.frameTimer",
			"SettingsTable.activeTarget", "ProfileLevel4.entry", "Window.entry", "SceneNode.pendingTask",
			"DefinitionReader.pendingLoader", "ReaderState.archive", "TileSlots.tileCache", "SoundFilter.archive",
			"OpcodeTable.entry", "StateFlag.handler", "NodeIterator.current", "TargetGrid.itemArchive", "ModelCache.entry",
			"OggSubtitleStream.currentTrack", "ArchiveSource2.entry", "EntryRecord.entry", "SortHelper.cachedTable",
			"LocDefinition.shadowCache", "GameStateHelper.pendingEvent", "RenderCache2.fileStore",
			"ArchiveSource.entry", "DisplayMode.entry", "ModelConfig2.secondEntry", "EntryTable.entry",
			"EntryGroup.entry", "EntryFactory.entry", "EntrySupplier.entry", "EntryBank.entry"};

	/**
	 * Each name is Class.field: the part before the dot is loaded as a class, and the static field
	 * after it is set to archive, or to null in finally.
	 */
	private static void setArchives(ArchiveCache2 archive) throws Exception {
		for (String name : ARCHIVES) {
			java.lang.reflect.Field field = Class.forName(name.substring(0, name.indexOf('.')))
					.getDeclaredField(name.substring(name.indexOf('.') + 1));
			field.setAccessible(true);
			field.set(null, archive);
		}
	}

	/**
	 * Steps the machine every 5 ms, at most 200 times (about a second), then asserts the step so a
	 * stalled login fails instead of hanging.
	 */
	private static void pollUntil(int step) throws InterruptedException {
		for (int poll = 0; poll < 200 && ChatInputHandler.pauseTarget != step; poll++) {
			LoginFlow.updateConnection(21);
			Thread.sleep(5);
		}
		assertEquals(step, ChatInputHandler.pauseTarget);
	}

	@Test
	void sendsTheHandshakeAndLoginBlockAndEndsOnTheReply(@TempDir File home) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(512);
		java.security.KeyPair pair = generator.generateKeyPair();
		BigInteger modulus = ((RSAPublicKey) pair.getPublic()).getModulus();
		// The properties carry the key in hex, where readKey below picks them up.
		System.setProperty("rsaexponent", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString(16));
		System.setProperty("rsamodulus", modulus.toString(16));
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		InetAddress local = InetAddress.getLoopbackAddress();
		try (ServerSocket server = new ServerSocket(0, 1, local)) {
			// As the classes read them when they load, which another test may have made happen.
			EntityDecoder.blockKey = EntityDecoder.readKey("rsaexponent", null);
			SpriteBuilder.modulusKey = EntityDecoder.readKey("rsamodulus", null);
			// user.home points at the temporary directory only while the Platform is built, then
			// is put back at once.
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "logintest", 0);
			System.setProperty("user.home", userHome);
			setArchives(TestArchive.of(0, new byte[] {0}));
			MapRegionLoader2.pendingUnit = new Cursor();
			MapRegionLoader2.pendingUnit.host = local.getHostAddress();
			MapRegionLoader2.pendingUnit.port = server.getLocalPort();
			HandleResource.currentGame = Flags3.game1;
			ResourceTracker.pathParam = "";

			// Starts the login with password "secret" and name "user"; once step 3 is reached the
			// handshake byte is waiting in the socket.
			NodeTable.launchApplet("secret", -1, "user");
			pollUntil(3);
			try (Socket peer = server.accept()) {
				peer.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(peer.getInputStream());
				OutputStream out = peer.getOutputStream();
				assertEquals(ConstantsX.handshake.id, in.readUnsignedByte());
				// The server's 0 accepts the handshake, and the machine moves to step 4 to send
				// the login block.
				out.write(0);
				pollUntil(4);

				assertEquals(ConstantsX.standardLogin.id, in.readUnsignedByte());
				// The body carries a u16 length. Inside it comes an int, then a one-byte length
				// and the RSA part.
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				ByteReader frame = new ByteReader(body);
				assertEquals(645, frame.readInt(-16516));
				byte[] rsa = new byte[frame.readUnsignedByte((byte) 64)];
				frame.readBytes(0, 0, rsa, rsa.length);
				BigInteger exponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
				// Raising the RSA part to the private exponent undoes the public-key encryption.
				// The plain block holds a marker byte, the four cipher keys, a long and the
				// password.
				ByteReader block = new ByteReader(new BigInteger(rsa).modPow(exponent, modulus).toByteArray());
				assertEquals(10, block.readUnsignedByte((byte) 64));
				int[] keys = new int[4];
				for (int k = 0; k < 4; k++) {
					keys[k] = block.readInt(-16516);
				}
				assertEquals(0L, block.readLong(21795));
				assertEquals("secret", block.readString((byte) 85));

				// Everything after the RSA part is enciphered with the four keys from the block,
				// and holds the account name.
				ByteReader rest = new ByteReader(Arrays.copyOfRange(body, frame.position, body.length));
				rest.decipher(rest.data.length, keys, 0, true);
				assertEquals("user", rest.readString((byte) 85));

				// Reply 21 is followed by the wait byte 3. The machine returns to step 0, drops
				// the connection and keeps the wait as a countdown of 150.
				out.write(new byte[] {21, 3});
				pollUntil(0);
			}
			assertEquals(150, GameStateHelper.countdown);
			assertEquals(21, TimeFormatter.loginResult);
			assertNull(ObjectRenderer.owner);
		} finally {
			System.clearProperty("rsaexponent");
			System.clearProperty("rsamodulus");
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			setArchives(null);
		}
	}
	@Test
	void endsALoginRefusedForWantOfTheKeySettingWithItsReplyAndTriesAgain(@TempDir File home) throws Exception {
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		java.math.BigInteger exponent = EntityDecoder.blockKey;
		java.math.BigInteger modulus = SpriteBuilder.modulusKey;
		Context settings = ColorTable.settings;
		InetAddress local = InetAddress.getLoopbackAddress();
		// A backlog of 2, one connection for each attempt.
		try (ServerSocket server = new ServerSocket(0, 2, local)) {
			// As the classes read them when they load, with neither setting given.
			EntityDecoder.blockKey = EntityDecoder.readKey("rsaexponent", java.math.BigInteger.valueOf(0x10001));
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "logintest", 0);
			System.setProperty("user.home", userHome);
			setArchives(TestArchive.of(0, new byte[] {0}));
			ColorTable.settings = new Context(null);
			ByteCodec.pool = new Cursor();
			// The directlogin path connects to the host and port held here.
			ByteCodec.pool.host = local.getHostAddress();
			ByteCodec.pool.port = server.getLocalPort();
			HandleResource.currentGame = Flags3.game1;
			ResourceTracker.pathParam = "";

			// A second attempt shows that a refused login leaves the machine able to start a new
			// one.
			for (int attempt = 0; attempt < 2; attempt++) {
				ModelLoader.label = "directlogin user secret";
				LogHistory.handleLine(false, 0);
				pollUntil(3);
				try (Socket peer = server.accept()) {
					peer.setSoTimeout(5000);
					DataInputStream in = new DataInputStream(peer.getInputStream());
					assertEquals(ConstantsX.handshake.id, in.readUnsignedByte());
					peer.getOutputStream().write(0);
					pollUntil(4);
					// Without the key setting the client sends the extended login opcode, not the
					// standard one.
					assertEquals(ConstantsX.extendedLogin.id, in.readUnsignedByte());
					in.readFully(new byte[in.readUnsignedShort()]);
					// The block is under a key the server doesn't hold: it refuses (3).
					peer.getOutputStream().write(3);
					pollUntil(0);
				}
				// Reply 3 is kept as the login result, and the connection is dropped before the
				// next attempt.
				assertEquals(3, TimeFormatter.loginResult);
				assertNull(ObjectRenderer.owner);
			}
		} finally {
			ColorTable.settings = settings;
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			EntityDecoder.blockKey = exponent;
			SpriteBuilder.modulusKey = modulus;
			setArchives(null);
		}
	}
}
