/**
 * Decodes one record from a ByteReader into a string label and an optional long timestamp, then
 * passes both to a Cache2 through addEntry. dispatch fills the two fields and process reads them,
 * so dispatch has to run first; if it never does, process sends a null label and a timestamp of
 * -1. A leading byte of 255 means no timestamp is present; any other byte is stepped back over and
 * read as the first byte of an eight-byte long.
 */
final class EntityReader extends ActionHandler
{
	static Tooltip[] tooltips;
	static int readCount;

	final void dispatch(byte b, ByteReader streambuffer)
	{
		try
		{
			if (b != 110)
				timestamp = 84L;
			readCount++;
			if ((streambuffer.readUByte((byte) 64) != 255))
			{
				streambuffer.position--;
				timestamp = streambuffer.readLong(21795);
			}
			label = streambuffer.readString(0);
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nv.A(" + b + ','
					+ (streambuffer != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearEntries(int i)
	{
		try
		{
			if (i != 255)
				clearEntries(-11);
			tooltips = null;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					"nv.B(" + i + ')');
		}
	}

	private String label = null;

	static int callCount;

	final void process(Cache2 list, int i)
	{
		try
		{
			callCount++;
			list.addEntry(label, -20179, timestamp);
			if (i != -29265)
				timestamp = 50L;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nv.D(" + (list != null ? "{...}" : "null") + ','
							+ i + ')'));
		}
	}

	private long timestamp = -1L;
}
