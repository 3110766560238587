/*
 * Base element of the sentinel-based circular lists and the keyed table; unlink detaches a node by
 * joining its two neighbours. readFile fills part of a byte array from a file and accepts a file
 * that is too short. processQueue walks the entries of ModelMesh.sharedCache. It stops and drops
 * the finished ones, advances those whose frameLimit Dialog.clientCycle has reached, and passes
 * the ones still running to TileShapeTable.add. The static fields hold the display modes, the
 * login mode and the call counters these methods bump.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Linked node: the element type of the circular lists around a sentinel (Deque, NodeRing,
 * NodeList) and of the hash table NodeRing2, which files it under key. A node sits in one such
 * list at a time; previous is null while it is in none.
 */
class Node {
	Node next;
	Node previous;
	/** The key NodeRing2 files the node under. */
	long key;

	final void unlink(int unused) {
		try {
			// Counted on every call, even for a node that is already unlinked.
			unlinkCount++;
			// A null previous marks an unlinked node, so unlinking twice does nothing. A linked
			// node must also have next set.
			if (previous == null)
				return;
			previous.next = next;
			next.previous = previous;
			previous = null;
			if (unused != 30305)
				previous = null;
			// Clearing next as well leaves the node with no links into its old list.
			next = null;
		} catch (RuntimeException runtimeexception) {
			// A RuntimeException is rewrapped with the method tag and its argument, as every
			// method here does.
			throw ErrorWrapper.wrap(runtimeexception, "via.NB(" + unused + ')');
		}
	}

	static final void readFile(int offset, byte[] bytes, File file, int length) throws IOException {
		try {
			readFileCount++;
			// A missing file throws FileNotFoundException, which reaches the caller as an
			// IOException.
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				// A file shorter than length is accepted. Bytes past its end keep their old
				// contents.
				dis.readFully(bytes, offset, length);
			} catch (EOFException ex) {
			}
			dis.close();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "via.MB(" + offset + ',' + (bytes != null ? "{...}" : "null") + ','
					+ (file != null ? "{...}" : "null") + ',' + length + ')');
		}
	}

	static final void processQueue(int check) {
		// Read once per call; it changes how entries leave the cache below.
		int flag = client.reentryFlag;
		try {
			processCount++;
			// Any check value other than -32217 sets queueMode to 123; the loop runs either way.
			if (check != -32217)
				queueMode = 123;
			// Starts at popLast and steps with advanceCursor until either returns null.
			for (CrcTables crcTables = (CrcTables) ModelMesh.sharedCache.popLast((byte) -86); crcTables != null; crcTables = (CrcTables) ModelMesh.sharedCache
					.advanceCursor(-36)) {
				ModelEntity2 m = crcTables.context;
				// Finished entries are stopped and dropped before any advance.
				if (m.finished) {
					crcTables.unlink((byte) 63);
					m.stop((byte) -9);
					if (flag == 0)
						continue;
				}
				// Advances only while Dialog.clientCycle is at least the entry's frameLimit.
				if (~Dialog.clientCycle <= ~m.frameLimit) {
					// The test above means clientCycle >= frameLimit, because ~a <= ~b holds
					// exactly when a >= b: 10 and 8 give -11 <= -9, so the entry advances.
					int elapsed = CollisionMap.ticksSinceDraw;
					// The whole CollisionMap.ticksSinceDraw is applied in one step; an entry can
					// finish here, and it is then unlinked.
					m.advance(elapsed, -1);
					if (m.finished)
						crcTables.unlink((byte) 77);
					else {
						// An entry still running is passed to TileShapeTable.add on every pass
						// that advances it.
						TileShapeTable.add(m, true);
						if (flag != 0)
							crcTables.unlink((byte) 77);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "via.OB(" + check + ')');
		}
	}

	/** The usable full-screen display modes, built once by SceneLoader2.loadDisplayModes. */
	static ProfileLevel6[] levels;
	/**
	 * The kind of login about to start, set before AppletLauncher.launch: 1 the plain one
	 * (RenderState2.handleLogin, NodeTable.launchApplet), 2 the extended one TexGenState.logMessage
	 * starts; LoginFlow writes and reads the login blocks by it.
	 */
	static int	mode;
	/**
	 * Bumped by unlink, processQueue and readFile respectively.
	 */
	static int	unlinkCount;
	static int	processCount;
	static int	readFileCount;
	/**
	 * Becomes 123 only when processQueue gets an unexpected check value.
	 */
	static int	queueMode	= 0;
	static int	groveCount;

	public Node() {
	}
}
