import java.io.IOException;

/**
 * The reader of the server's packets during play, and the log of the player variables that they
 * changed.
 */
final class InputHandler {
	/** The last 32 player variables the server changed, indexed by VarpChangeCounter modulo 32. */
	static int[] changedVarps = new int[32];

	/**
	 * Reads one packet from the game connection into DefinitionReader.objectCache and hands it to
	 * its handler. The opcode goes through the incoming cipher; its type (ClassRegistry.getTypes)
	 * gives the size, and a variable size is read next. While a part is not there yet the type and
	 * size are kept (ReflectionUtil.pendingType, FrameSequence.size) and false is returned, so the
	 * next call goes on from there. Returns true when a packet was handled. A failed connection
	 * resets the interface, as a failed flush does. The guard is not used.
	 */
	static final boolean isReady(byte guard) {
		NetConnection connection = ObjectRenderer.owner;
		if (connection == null) {
			return false;
		}
		BitStreamReader in = DefinitionReader.objectCache;
		try {
			if (ReflectionUtil.pendingType == null) {
				if (!connection.available((byte) 77, 1)) {
					return false;
				}
				connection.read((byte) -74, 1, in.data, 0);
				in.position = 0;
				// An opcode of 128 or more takes a second byte, sent with the first.
				if (in.checkExtended((byte) -72)) {
					connection.read((byte) -74, 1, in.data, 1);
				}
				int opcode = in.readSmart((byte) -61);
				WidgetDefaults[] types = ClassRegistry.getTypes(-21565);
				if (opcode >= types.length || types[opcode] == null) {
					throw new IOException("unknown packet " + opcode);
				}
				ReflectionUtil.pendingType = types[opcode];
				FrameSequence.size = ReflectionUtil.pendingType.width;
			}
			if (FrameSequence.size == -1) {
				if (!connection.available((byte) 77, 1)) {
					return false;
				}
				connection.read((byte) -74, 1, in.data, 0);
				FrameSequence.size = in.data[0] & 0xff;
			}
			if (FrameSequence.size == -2) {
				if (!connection.available((byte) 77, 2)) {
					return false;
				}
				connection.read((byte) -74, 2, in.data, 0);
				in.position = 0;
				FrameSequence.size = in.readUnsignedShort((byte) 25);
			}
			if (!connection.available((byte) 77, FrameSequence.size)) {
				return false;
			}
			connection.read((byte) -74, FrameSequence.size, in.data, 0);
			in.position = 0;
			ConnectionTimer.ticksSinceData = 0;
			WidgetDefaults type = ReflectionUtil.pendingType;
			ReflectionUtil.pendingType = null;
			handle(type, in);
			return true;
		} catch (IOException exception) {
			GameStateHelper.resetInterface((byte) 82);
			return false;
		}
	}

	/** Hands the packet of the given type, read into in, to the handler of its type. */
	private static void handle(WidgetDefaults type, BitStreamReader in) throws IOException {
		if (type == ClassRegistry.staticRegion) {
			MapRegionLoader.loadMapRegion(100);
		} else if (type == RegionHelper.expectedType) {
			TerrainModel.readRegionData((byte) -53);
		} else if (type == ClassRegistry.npcUpdate) {
			ScanlineRenderer.finishLoad(true);
		} else if (type == ClassRegistry.playerUpdate) {
			PlayerUpdate.read(in);
		} else if (type == ClassRegistry.zoneMessage) {
			StringHelper[] messages = DefaultsTable.getDefaultArray((byte) 54);
			int index = in.readUnsignedByte((byte) 64);
			if (index >= messages.length) {
				throw new IOException("unknown zone message " + index);
			}
			RenderUtil3.handleMessage(305, messages[index]);
		}
	}

	/**
	 * Restarts the count of ticks without data (ConnectionTimer), as after a map load that kept
	 * the reader from running. The arguments are not used.
	 */
	static final void reset(byte guard, boolean flag) {
		ConnectionTimer.ticksSinceData = 0;
	}
}
