/**
 * Decodes filter definitions from a ByteReader and manages a byte buffer of two-byte samples, on
 * top of a GameState2 built with fixed parameters. allocateBuffer sizes that buffer and, unless
 * asked only to allocate, runs buildTables on it; storeSample needs it allocated first. readSprite
 * reads a header, asks ProtocolSession.createPacket for a filter of the given type, feeds it field
 * records and finishes with postDecode.
 */
final class SpriteCodec extends GameState2
{
	static int drawSpriteAtCalls;

	static int readCount;

	static int allocCount;

	static int bufferCount;

	static Object cachedSprite;

	public SpriteCodec()
	{
		super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
	}

	final byte[] allocateBuffer(int width, int depth, boolean allocateOnly, int height)
	{
		try
		{
			// Uses two bytes per sample, so width 4, height 3 and depth 2 give 48 bytes. With
			// allocateOnly, the buffer is still replaced but null is returned.
			buffer = new byte[(width * height * 2 * depth)];
			bufferCount++;
			if (allocateOnly)
				return null;
			buildTables(width, height, true, depth);
			return buffer;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nu.O(" + width + ',' + depth + ',' + allocateOnly + ',' + height + ')'));
		}
	}

	final void storeSample(byte b, int i, byte check)
	{
		try
		{
			drawSpriteAtCalls++;
			int guard = -84 / ((78 - check) / 43);
			// Sample i takes bytes 2i and 2i + 1, so i must stay below half the buffer length;
			// both bytes get the same scaled value.
			int index = i * 2;
			int value = b & 0xff;
			buffer[index++] = (byte) (value * 3 >> -1160569627);
			buffer[index] = (byte) (value * 3 >> 146598853);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nu.A(" + b + ',' + i + ',' + check + ')'));
		}
	}

	static final void allocateVolume(int sizeX, int sizeY, byte b, int sizeZ)
	{
		try
		{
			LocLoader.modelBytes
					= new byte[sizeX][sizeY][sizeZ];
			allocCount++;
			int guard = 20 % ((b - 14) / 32);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nu.P(" + sizeX + ',' + sizeY + ',' + b + ',' + sizeZ + ')'));
		}
	}

	public static void releaseResources(byte b)
	{
		try
		{
			if (b != -121)
				readSprite(null, -125);
			tileShadows = null;
			taskQueue = null;
			cachedSprite = null;
			tileFaceIndices = null;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "nu.M(" + b
					+ ')');
		}
	}

	static final BaseFilter readSprite(ByteReader reader, int i)
	{
		try
		{
			// The first byte is read and discarded. Then come the type, outputMode, a field count
			// and that many field ids, each followed by whatever decodeField reads.
			reader.readUByte((byte) 64);
			readCount++;
			int type = reader.readUByte((byte) 64);
			if (i >= -90)
				tileFaceIndices = null;
			BaseFilter filter
					= ProtocolSession.createPacket(type, (byte) -103);
			filter.outputMode = (reader.readUByte((byte) 64));
			int count = reader.readUByte((byte) 64);
			for (int j = 0; j < count; j++)
			{
				int field = reader.readUByte((byte) 64);
				filter.decodeField(field, reader, false);
			}
			filter.postDecode(-8);
			return filter;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nu.N(" + (reader != null ? "{...}" : "null")
							+ ',' + i + ')'));
		}
	}

	static WidgetDefaults taskQueue = new WidgetDefaults(3, 1);

	private byte[] buffer;

	static WidgetDefaults tileShadows = new WidgetDefaults(51, 6);

	static Camera2[] tileFaceIndices = new Camera2[8];
}
