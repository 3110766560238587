/*
 * Runs a ProtocolSession against a loopback server socket that plays the update server. The
 * session is attached to a connection, requests are queued with enqueue and sent by flushPending,
 * and the same flushPending call reads replies, so each test polls it until the pending count
 * drops or five seconds pass. Replies are written by hand so their header, block layout and key
 * mask are exactly known.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The update-server client: on attach it sends its heartbeat and login-state frames, a queued file
 * request goes out as a 4-byte frame, and the server's 8-byte header and body come back as the
 * file's container; a long reply comes in 512-byte blocks, after a reconnect the bytes are masked
 * with the key the client sent, and a reply to nothing that was asked drops the connection.
 */
class ProtocolSessionTest {
	private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

	@Test
	void requestsAFileAndReadsItsReplyIntoAContainer() throws Exception {
		// Port 0 picks a free port; the socket is bound to loopback so the test stays on this
		// machine.
		try (ServerSocket server = new ServerSocket(0, 1, LOCAL);
				Socket client = new Socket(LOCAL, server.getLocalPort());
				Socket peer = server.accept()) {
			peer.setSoTimeout(5000);
			ProtocolSession session = new ProtocolSession();
			session.attach(new NetConnection(client, 5000), (byte) 116, true);
			SceneLoader request = session.enqueue(7, 2, (byte) 0, true, (byte) -87);
			// The request stays pending until its reply is read.
			assertEquals(1, session.pendingCount((byte) 5));
			assertTrue(session.flushPending((byte) -40));

			byte[] frames = new byte[12];
			new DataInputStream(peer.getInputStream()).readFully(frames);
			// The first eight bytes are the frames sent on attach; the last four are the request,
			// where archive 2 and file 7 appear as 2 then 0, 7.
			assertArrayEquals(new byte[] {6, 0, 0, 3, 2, 0, 0, 0, 1, 2, 0, 7}, frames);

			OutputStream out = peer.getOutputStream();
			// Header: archive 2, file 7, a compression byte of 0 and a four-byte length of 3, then
			// the three body bytes.
			out.write(new byte[] {2, 0, 7, 0, 0, 0, 0, 3, 'a', 'b', 'c'});
			out.flush();
			long end = System.currentTimeMillis() + 5000;
			// Replies are read only inside flushPending, so it is polled until the request leaves
			// the pending count or the deadline passes.
			while (session.pendingCount((byte) 5) > 0 && System.currentTimeMillis() < end) {
				session.flushPending((byte) -40);
				Thread.sleep(5);
			}
			byte[] container = request.readBytes((byte) 90);
			// The container is the header's compression byte and length followed by the body;
			// decodeData strips those five bytes.
			assertArrayEquals(new byte[] {0, 0, 0, 0, 3, 'a', 'b', 'c'}, container);
			assertArrayEquals(new byte[] {'a', 'b', 'c'}, BaseRenderer2.decodeData((byte) 16, container));
			assertEquals(0, session.errorCount);
		}
	}

	@Test
	void readsALongReplyInBlocksAndUndoesTheKeyAfterAReconnect() throws Exception {
		// Backlog 2 so both connections can be accepted: the first is dropped, the second is the
		// reconnect.
		try (ServerSocket server = new ServerSocket(0, 2, LOCAL);
				Socket first = new Socket(LOCAL, server.getLocalPort());
				Socket firstPeer = server.accept();
				Socket client = new Socket(LOCAL, server.getLocalPort());
				Socket peer = server.accept()) {
			peer.setSoTimeout(5000);
			ProtocolSession session = new ProtocolSession();
			session.attach(new NetConnection(first, 5000), (byte) 116, true);
			// Aborting the first connection makes the second attach a reconnect, after which the
			// session masks its bytes.
			session.abort(0);
			session.attach(new NetConnection(client, 5000), (byte) 116, true);
			SceneLoader request = session.enqueue(1, 255, (byte) 0, true, (byte) -87);
			session.flushPending((byte) -40);
			byte[] frames = new byte[16];
			new DataInputStream(peer.getInputStream()).readFully(frames);
			// Byte 8 starts a frame of type 4 whose next byte is the key; the request frame
			// follows at offset 12.
			assertEquals(4, frames[8]);
			byte key = frames[9];
			assertArrayEquals(new byte[] {1, (byte) 255, 0, 1}, java.util.Arrays.copyOfRange(frames, 12, 16));

			// An 8-byte header and 600 body bytes: the first 512-byte block holds the header and
			// 504 body bytes, then a one-byte marker starts the next block with the remaining 96.
			byte[] reply = new byte[8 + 504 + 1 + 96];
			reply[0] = (byte) 255;
			reply[2] = 1;
			reply[6] = 600 >> 8;
			reply[7] = (byte) 600;
			for (int i = 8; i < reply.length; i++) {
				reply[i] = (byte) i;
			}
			// The marker at offset 512, which the reader must skip rather than copy.
			reply[512] = -1;
			// Every byte, marker included, is XORed with the key, so the session has to undo the
			// mask to read it.
			for (int i = 0; i < reply.length; i++) {
				reply[i] ^= key;
			}
			peer.getOutputStream().write(reply);
			long end = System.currentTimeMillis() + 5000;
			while (session.pendingCount((byte) 5) > 0 && System.currentTimeMillis() < end) {
				session.flushPending((byte) -40);
				Thread.sleep(5);
			}
			byte[] container = request.readBytes((byte) 90);
			// The five container header bytes plus the 600 body bytes: 605.
			assertEquals(605, container.length);
			assertEquals(8, container[5]);
			assertEquals((byte) 511, container[5 + 503]);
			// reply[512] is skipped, so the body byte after reply[511] comes from reply[513]; the
			// last, container[604], is reply[608].
			assertEquals((byte) 513, container[5 + 504]);
			assertEquals((byte) 608, container[604]);
		}
	}

	@Test
	void dropsTheConnectionOnAReplyToNothingAsked() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, LOCAL);
				Socket client = new Socket(LOCAL, server.getLocalPort());
				Socket peer = server.accept()) {
			ProtocolSession session = new ProtocolSession();
			session.attach(new NetConnection(client, 5000), (byte) 116, false);
			// A reply for archive 9, file 9, which nothing requested.
			peer.getOutputStream().write(new byte[] {9, 0, 9, 0, 0, 0, 0, 1, 'x'});
			long end = System.currentTimeMillis() + 5000;
			while (session.errorCount == 0 && System.currentTimeMillis() < end) {
				session.flushPending((byte) -40);
				Thread.sleep(5);
			}
			assertEquals(1, session.errorCount);
			// The stray reply counts one error and leaves the session with status -2.
			assertEquals(-2, session.status);
		}
	}
}
