/*
 * Fetches a text list over HTTP on a worker thread and turns it into EntryRecord objects, next to
 * several static helpers that touch other classes' state. Callers poll isLoaded. The first call
 * opens the connection, and once its status reaches 1 it starts one thread running run. That
 * thread reads every line, groups the lines in threes into entries and sets the volatile loaded
 * flag. getEntry returns null until that array exists.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

final class EntryLoader implements Runnable
{
	static int getEntryCount;

	static int isLoadedCount;

	static int minDiffCount;

	/**
	 * The worker thread writes this at the end of run and the polling thread reads it in isLoaded,
	 * so it is volatile; once it is true, isLoaded returns at once.
	 */
	private volatile boolean loaded;

	public final void run()
	{
		try
		{
			loadCount++;
			try
			{
				BufferedReader reader
						= new BufferedReader(new InputStreamReader((DataInputStream) connection.result));
				String line = reader.readLine();
				GrowableStringArray lines = Logger.createArray(1);
				while (line != null)
				{
					lines.add((byte) -2, line);
					line = reader.readLine();
				}
				String[] parts = lines.toArray(0);
				// The body must be made of whole triples. With 7 lines, 7 % 3 is 1, so run returns
				// without filling entries or setting loaded, and isLoaded keeps returning false.
				if (~(parts.length % 3) != -1)
					return;
				entries = new EntryRecord[parts.length / 3];
				for (int i = 0; ~i > ~parts.length; i += 3)
					entries[i / 3] = new EntryRecord(parts[i], parts[1 + i], parts[i - -2]);
			}
			catch (IOException ex)
			{
			}
			// An IOException while reading is ignored but still marks the load done, with entries
			// left null.
			loaded = true;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "nw.run(" + ')');
		}
	}

	static final int getCharIndex(char c, int i)
	{
		try
		{
			sendCount++;
			if (c < i || ~BlendTable.base64Decode.length >= ~c)
				return -1;
			return BlendTable.base64Decode[c];
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nw.B(" + c
					+ ',' + i + ')'));
		}
	}

	private Thread worker;

	static int messageCount;

	final boolean isLoaded(int i)
	{
		try
		{
			isLoadedCount++;
			if (loaded)
				return true;
			int guard = 5 / ((i - -22) / 46);
			if (connection == null)
			{
				try
				{
					int port;
					// The port is 7000 plus the configured port unless DisplayListHandle.liveState
					// equals FontConfigReader.glyphTable, in which case it is 80. A malformed URL
					// returns true, so callers stop waiting.
					if (DisplayListHandle.liveState != FontConfigReader.glyphTable)
						port = 7000 + Interpolator.serverConfig.port;
					else
						port = 80;
					connection = GameApplet.signlink.openUrl
							(17, new URL(("http://" + Interpolator.serverConfig.host + ":" + port + "/news.ws?game=" + HandleResource.currentGame.level)));
				}
				catch (MalformedURLException ex)
				{
					return true;
				}
			}
			// A null connection or a status of 2 counts as finished. Any status other than 1 keeps
			// the caller polling, and status 1 starts the single reader thread.
			if (connection == null || (~connection.status) == -3)
				return true;
			if ((connection.status != 1))
				return false;
			if (worker == null)
			{
				worker = new Thread(this);
				worker.start();
			}
			return loaded;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					"nw.D(" + i + ')');
		}
	}

	static int sendCount;

	final EntryRecord getEntry(int i, int index)
	{
		try
		{
			if (i != 1)
				return null;
			getEntryCount++;
			if (entries == null || index < 0 || ~index <= ~entries.length)
				return null;
			return entries[index];
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nw.F(" + i
					+ ',' + index + ')'));
		}
	}

	/**
	 * Takes the overlap of two spans, from the later start to the earlier end. Span k starts at
	 * offsets[k] and is lengths[k] long. Returns minus the smallest pairwise sum of
	 * profilesB[first] and profilesA[second] over that overlap, seeded with the smaller unsigned
	 * limit. Example: first at 2 with length 4 and second at 4 with length 5 overlap on 4 to 6,
	 * reading first from index 2 and second from index 0. With limits 10 and 7 and sums 3 and -2,
	 * the result is 2. With no overlap, the result is minus the smaller limit.
	 */
	static final int computeMinDiff(byte[][] profilesA, int[] lengths, int[] offsets, int second, boolean flag, int first, byte[][] profilesB, byte[] limits)
	{
		try
		{
			minDiffCount++;
			if (!flag)
				sceneCache = null;
			int firstStart = offsets[first];
			int firstEnd = offsets[first] + lengths[first];
			int secondStart = offsets[second];
			int secondEnd = lengths[second] + secondStart;
			int start = firstStart;
			if (~secondStart < ~firstStart)
				start = secondStart;
			int end = firstEnd;
			if (~firstEnd < ~secondEnd)
				end = secondEnd;
			int min = 255 & limits[first];
			if (min > (255 & limits[second]))
				min = 255 & limits[second];
			byte[] firstRow = profilesB[first];
			byte[] secondRow = profilesA[second];
			int firstPos = -firstStart + start;
			int secondPos = -secondStart + start;
			for (int pos = start; end > pos; pos++)
			{
				int sum = (secondRow[secondPos++] + firstRow[firstPos++]);
				if (sum < min)
					min = sum;
			}
			return -min;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nw.C(" + (profilesA != null ? "{...}" : "null") + ','
							+ (lengths != null ? "{...}" : "null") + ','
							+ (offsets != null ? "{...}" : "null") + ','
							+ second + ',' + flag + ',' + first + ','
							+ (profilesB != null ? "{...}" : "null") + ','
							+ (limits != null ? "{...}" : "null") + ')'));
		}
	}

	static int counter = 0;

	private EntryRecord[] entries;

	static int loadCount;

	static SceneTile[][][] sceneCache;

	private Connection connection;

	public static void resetTables(int i)
	{
		try
		{
			if (i > -27)
				getCharIndex('r', 20);
			sceneCache = null;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "nw.E(" + i + ')');
		}
	}

	static final void sendMessage(String message, int i)
	{
		try
		{
			if (i != 4060)
				sceneCache = null;
			messageCount++;
			// An empty message sends nothing. Otherwise the packet is a length byte from
			// EntryList.encodedLength followed by the string, and it is handed to BufferTransfer.
			if (message.equals(""))
				return;
			GlProgramLoader.loadCount++;
			ViewFactory request
					= (ResourceCache.buildRequest
					(MaskBuilder.messagePacket, 0, GameStateHelper.cachedMenu));
			request.owner.writeByte(EntryList.encodedLength(19, message), 22);
			request.owner.writeString(message, (byte) 60);
			BufferTransfer.transferBuffer((byte) -100, request);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nw.A(" + (message != null ? "{...}" : "null") + ','
							+ i + ')'));
		}
	}

	public EntryLoader()
	{
	}
}
