/*
 * Loads a signed index of archive entries through a ProtocolSession and creates one ResourceLoader
 * per entry on demand. The constructor queues the index request unless the session reports pending
 * work, and loadIndex queues it again if needed. loadIndex returns false while the request runs,
 * then checks the signature and keeps the bytes. createPage, reached through getPage and
 * openArchive, needs loadIndex to have returned true and caches each loader in pages; releasePages
 * then drives all cached loaders.
 */
import java.math.BigInteger;

final class NetworkSession
{
	private GridSize gridSize;

	static int pageCount;

	private ResourceLoader[] pages;

	private SceneLoader sceneLoader;

	static int getPageCount;

	private BigInteger modulus;

	static int loadCount;

	static int clearCount;

	private ByteReader indexReader;

	static int checkCount;

	private BigInteger exponent;

	static int releaseCount;

	private ProtocolSession protocolSession;

	final void releasePages(int index)
	{
		try
		{
			releaseCount++;
			if (pages != null)
			{
				int i = 0;
				// Every page's queue is processed before any page's pending work, in two separate
				// passes; null slots are skipped.
				while (i < pages.length)
				{
					if (pages[i] != null)
						pages[i].processQueue(true);
					i++;
				}
				if (index != -123)
					checkFlags(-22, -91, -54);
				i = 0;
				while (i < pages.length)
				{
					if (pages[i] != null)
						pages[i].processPending((byte) -110);
					i++;
				}
			}
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "ns.C(" + index + ')');
		}
	}

	final boolean loadIndex(boolean flag)
	{
		try
		{
			loadCount++;
			if (indexReader != null)
				return true;
			if (sceneLoader == null)
			{
				if (protocolSession.hasPending(20))
					return false;
				sceneLoader = protocolSession.enqueue(255, 255, (byte) 0, true, (byte) -87);
			}
			if (sceneLoader.running)
				return false;
			// Layout: five header bytes, an entry count at offset 5, 72 bytes per entry, and then
			// the signature in every remaining byte. With 2 entries, the signature starts at
			// offset 150.
			ByteReader reader = new ByteReader(sceneLoader.readBytes((byte) 90));
			reader.position = 5;
			int i = reader.readUByte((byte) 64);
			reader.position += 72 * i;
			byte[] signature = new byte[-reader.position + reader.data.length];
			reader.readBytes(0, -124, signature, signature.length);
			byte[] decrypted;
			// Without both key values, the raw signature bytes are compared as they are.
			if (exponent != null && modulus != null)
			{
				BigInteger value
						= new BigInteger(signature);
				decrypted = value.modPow(exponent, modulus).toByteArray();
			}
			else
				decrypted = signature;
			// The decoded block must be 65 bytes long; its first byte is skipped, and the next 64
			// must equal the digest.
			if (~decrypted.length != -66)
				throw new RuntimeException();
			// the decrypted signature must match the digest of the entry table
			byte[] digest = DigestUtil.digest(reader.data, flag, (-signature.length + (reader.position + -5)), 5);
			int j = 0;
			do
			{
				if (j >= 64)
					break;
				if (~digest[j] != ~decrypted[j + 1])
					throw new RuntimeException();
				j++;
			}
			while (true);
			// These are set only after every digest byte matches, so a failed check throws and
			// leaves the session without an index.
			pages = new ResourceLoader[i];
			indexReader = reader;
			return true;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "ns.E(" + flag + ')');
		}
	}

	final ResourceLoader getPage(int index, BlockCache mesh, int check, BlockCache store)
	{
		try
		{
			if (check != 255)
				vertexIndices = (short) 96;
			getPageCount++;
			return createPage(index, store, true, mesh, 0);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("ns.A(" + index
					+ ',' + (mesh != null ? "{...}" : "null") + ',' + check
					+ ',' + (store != null ? "{...}" : "null") + ')'));
		}
	}

	/** getPage under NodeCache's name: the loader of archive index (check 255), built once. */
	final ResourceLoader openArchive(int index, BlockCache mesh, int check, BlockCache store)
	{
		return getPage(index, mesh, check, store);
	}

	static final void clearCaches(byte b)
	{
		try
		{
			MusicPlayer.stop(-1, false);
			clearCount++;
			if (b != -100)
				checkFlags(-108, -68, 41);
			ModelCache5.cached = null;
			RenderUtil3.cached = null;
			GameState2.mode = 1;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "ns.F(" + b + ')');
		}
	}

	static final boolean checkFlags(int x, int y, int mask)
	{
		try
		{
			checkCount++;
			if (y != 29903)
				return false;
			// Only a y of 29903 can yield true. The non-short-circuit | means
			// TriangleRasterizer.testFlags runs even when mask has a bit of 0x70000 set, while
			// checkBounds runs only if both are false.
			if (((~(mask & 0x70000) != -1 | (TriangleRasterizer.testFlags
					(x, false, mask))))
					|| ColorTableBuilder.checkBounds(x, mask, (byte) 97))
				return true;
			return false;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("ns.D(" + x + ','
					+ y + ',' + mask + ')'));
		}
	}

	NetworkSession(ProtocolSession session, GridSize gridSize, BigInteger exponent, BigInteger modulus)
	{
		try
		{
			protocolSession = session;
			this.modulus = modulus;
			this.exponent = exponent;
			this.gridSize = gridSize;
			if (protocolSession.hasPending(20))
				return;
			sceneLoader = protocolSession.enqueue(255, 255, (byte) 0, true, (byte) -87);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "ns.<init>(" + (session != null ? "{...}" : "null") + ',' + (gridSize != null ? "{...}" : "null") + ',' + (exponent != null ? "{...}" : "null") + ',' + (modulus != null ? "{...}" : "null") + ')');
		}
	}

	private final ResourceLoader createPage(int index, BlockCache store, boolean flag, BlockCache mesh, int offset)
	{
		try
		{
			pageCount++;
			// Throws until loadIndex has succeeded, and throws for an index outside the entry
			// count. A loader built once is returned for every later call with that index.
			if (indexReader == null)
				throw new RuntimeException();
			if (index < 0 || ~index <= ~pages.length)
				throw new RuntimeException();
			if (pages[index] != null)
				return pages[index];
			// each entry is 72 bytes: two ints followed by a 64-byte digest
			indexReader.position = 72 * index - -6;
			// Offset 6 skips the five header bytes and the count byte, so entry 2 starts at 150.
			int checksum = indexReader.readInt(-16516);
			int version = indexReader.readInt(-16516);
			byte[] digest = new byte[64];
			indexReader.readBytes(offset, 69, digest, 64);
			ResourceLoader pageLoader = new ResourceLoader(index, mesh, store, protocolSession, gridSize, checksum, digest, version, flag);
			pages[index] = pageLoader;
			return pageLoader;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("ns.B(" + index
					+ ',' + (store != null ? "{...}" : "null") + ',' + flag + ','
					+ (mesh != null ? "{...}" : "null") + ',' + offset + ')'));
		}
	}

	static short vertexIndices = (short) 320;
}
