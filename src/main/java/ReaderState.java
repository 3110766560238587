/**
 * Holds one definition decoded from an opcode stream (a type id, a width and height, a group, a
 * scale and two flags), plus static code-check helpers and a tile drawer. readEntries reads
 * opcodes up to a zero and hands each one to readField, which overwrites the matching field.
 * Fields that no opcode sets keep the defaults from their declarations and the constructor.
 * drawTiles paints 128 by 8 cells, taking each colour from ColorTables.colorTable.
 */
final class ReaderState
{
	public static void reset(byte b)
	{
		try
		{
			archive = null;
			shortBuffer = null;
			lookupTable = null;
			hwLogger = null;
			if (b != -54)
			{
				hwLogger = null;
			}
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, "nt.F(" + b
					+ ')');
		}
	}

	final void readEntries(int i, ByteReader reader, int check)
	{
		try
		{
			if (check != -15766)
				archive = null;
			for (;;)
			{
				// A zero opcode ends the stream and is consumed, so the reader stops just past it.
				int opcode = reader.readUByte((byte) 64);
				if (~opcode == -1)
					break;
				readField(opcode, reader, i, (byte) -74);
			}
			readCount++;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nt.G("
					+ i + ',' + (reader != null ? "{...}" : "null") + ','
					+ check + ')'));
		}
	}

	static int counter = 0;

	static final boolean isSpecialType(byte x, int y)
	{
		try
		{
			if (x != 54)
				return false;
			optionCount++;
			// True only when x is 54 and y is 3, 4, 5 or 6.
			if (~y != -4 && y != 4 && y != 5 && y != 6)
				return false;
			return true;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nt.D(" + x
					+ ',' + y + ')'));
		}
	}

	int lastType = -1;

	boolean flagged;

	int group;

	boolean enabled;

	static HwLogger hwLogger;

	static int checkCount;

	int width = 64;

	int height = 64;

	static int[] lookupTable = new int[200];

	int scale;

	static int drawCount;

	/** One of the archives whose state the login block reports (PlayerRenderer.configureFrame). */
	static ArchiveCache2 archive;

	/**
	 * The ids the last name search found (item ids, CameraPath; npc ids, PacketOpcode36); null when
	 * it found too many.
	 */
	static short[] shortBuffer;

	static int optionCount;

	static int callCount;

	static int readCount;

	static int checkCountR;

	public ReaderState()
	{
		enabled = false;
		scale = 1;
		flagged = false;
		group = 2;
	}

	static final boolean isOptionCode(byte b, int i)
	{
		try
		{
			checkCountR++;
			if (b != 35)
				return false;
			// True only when b is 35 and i is 0, 1 or 2.
			if (i != 0 && (~i) != -2 && ((~i) != -3))
			{
				return false;
			}
			return true;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex,
					("nt.A(" + b + ',' + i + ')'));
		}
	}

	static final boolean isKnownCode(int i, int check)
	{
		try
		{
			checkCount++;
			// Codes 11, 51, 18, 23, 12, 49 and 1003 are always known; any other code is known
			// unless check is 29470.
			if ((~i) != -12 && i != 51 && i != 18 && (~i) != -24
					&& (~i) != -13)
			{
				if (i == 49 || ((~i) == -1004))
					return true;
				if (check != 29470)
					return true;
				return false;
			}
			return true;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nt.B(" + i + ','
					+ check + ')'));
		}
	}

	static final void drawTiles(int plane, int tileX, byte b, ObjectDef objectDef, RenderBase renderer, int tileY)
	{
		try
		{
			int guard = -36 % ((b - 58) / 60);
			for (int row = 7; row >= 0; row--)
			{
				for (int column = 127; column >= 0; column--)
				{
					// The column fills the low seven bits and the row the next three, with the low
					// six bits of tileX above them, so tileX picks one 1024-entry block of the
					// colour table.
					int tileIndex = (column | (row << 1263189703 & 0x380) | (tileX
							& 0x3f) << 1340882794);
					TexGenState.releaseResources(true, true, false);
					int color = (ColorTables.colorTable[tileIndex]);
					PacketHandler.endSession(false, true, (byte) -70);
					// Shifts are by 7 and 3: 128 columns span width pixels and 8 rows span
					// height, with row 7 at tileY. The +1 sizes close gaps left by rounding
					// down.
					renderer.fillRect((plane + (column
							* objectDef.width >> -901861273)),
							(tileY - -((-row + 7)
									* objectDef.height >> -1637060413)),
							(objectDef.width
									>> -518743481) + 1,
							(1 + (objectDef.height >> 1953130851)), color,
							0);
				}
			}
			drawCount++;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nt.C(" + plane
					+ ',' + tileX + ',' + b + ','
					+ (objectDef != null ? "{...}" : "null") + ','
					+ (renderer != null ? "{...}" : "null") + ','
					+ tileY + ')'));
		}
	}

	private final void readField(int id, ByteReader reader, int extra, byte b)
	{
		try
		{
			if (id == 1)
			{
				// 65535 in the two-byte field stands for no type and is stored as -1.
				lastType = reader.readUnsignedShort((byte) 82);
				if (~lastType == -65536)
				{
					lastType = -1;
				}
			}
			else if (id == 2)
			{
				// Height is read before width, and each stores the value plus one, so 0 gives 1
				// and 65535 gives 65536.
				height = (1 + reader.readUnsignedShort((byte) 82));
				width = (1 + reader.readUnsignedShort((byte) 34));
			}
			else if (id == 3)
				reader.skipValue(true);
			else if (id == 4)
				group = reader.readUByte((byte) 64);
			else if (id == 5)
				scale = reader.readUByte((byte) 64);
			else if (((~id) == -7))
			{
				enabled = true;
			}
			else if ((~id == -8))
				flagged = true;
			int guard = -34 / ((29 - b) / 58);
			callCount++;
		}
		catch (RuntimeException ex)
		{
			throw ErrorWrapper.wrap(ex, ("nt.E(" + id
					+ ',' + (reader != null ? "{...}" : "null") + ',' + extra
					+ ',' + b + ')'));
		}
	}
}
