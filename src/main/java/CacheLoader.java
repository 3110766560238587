/**
 * Decodes an opcode stream into an id and a pair of byte values, then fetches the entry for that
 * id from a shared map, loading it from an archive and storing it on a miss. readEntries drives
 * readEntry until a zero opcode, so currentId has to be decoded before getCached returns anything
 * useful. The static updateEntity blends a mobile's position once its move or animation has ended
 * and turns it to face its move direction. clearCaches drops the static caches this class holds.
 */
final class CacheLoader {

	static ArchiveCache2 textureSource;
	/**
	 * This is the key getCached looks up and, on a miss, loads; only opcode 1 sets it, from an
	 * unsigned short.
	 */
	private int currentId;
	/**
	 * Opcode 2 sets this and subId together from two consecutive unsigned bytes.
	 */
	int groupId;
	int subId;
	static int readCount;
	static int entryCount;
	static Tracker modelCache = new Tracker(0);
	static int flagCount;
	/** The sky when the lighting fade began (AreaFocus.focus); SampleMixer2.tickFade blends from it. */
	static WorldInitializer startSky;
	/**
	 * Holds both the entry map that getCached checks first and the archive it loads from on a
	 * miss.
	 */
	CursorDefLoader cacheSource;
	static Flags objectCache = new Flags(1);
	static WorldInitializer spriteCache;
	/**
	 * Only opcodes 1 and 2 consume bytes from packet; any other opcode reads nothing, so an
	 * unknown opcode leaves the stream position where it was.
	 */
	private final void readEntry(ByteReader packet, byte dummy, int opcode) {
		try {
			if (opcode == 1) {
				currentId = packet.readUnsignedShort((byte) 44);
			} else if (opcode == 2) {
				groupId = packet.readUnsignedByte((byte) 64);
				subId = packet.readUnsignedByte((byte) 64);
			}
			if (dummy != -11) {
				return;
			}
			CacheLoader.flagCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cia.A(" + (packet != null ? "{...}" : "null") + ','
							+ dummy + ',' + opcode + ')');
		}
	}

	/**
	 * Returns the entry for currentId from the map when it is present; otherwise it loads the
	 * entry and stores it only if the load produced something, so a missing entry is retried on
	 * the next call.
	 */
	final synchronized CacheEntry getCached(int dummy) {
		try {
			CacheLoader.getCount++;
			CacheEntry result = (CacheEntry) cacheSource.entries
					.get((byte) 120, currentId);
			if (result != null) {
				return result;
			}
			CacheEntry created = CacheEntry.load(cacheSource.archive,
					currentId, 0);
			if (created != null) {
				cacheSource.entries.put(
						currentId, dummy ^ 0xffff9fe8, created);
			}
			// A freshly loaded entry is handed back only when dummy is -24519; any other value
			// still caches it but yields null.
			if (dummy != -24519) {
				return null;
			}
			return created;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cia.B(" + dummy + ')');
		}
	}

	/**
	 * After this call the four fields are null until something reassigns them.
	 */
	public static void clearCaches(int dummy) {
		try {
			if (dummy != 1) {
				CacheLoader.parseInt(null, 39, (byte) -122);
			}
			CacheLoader.objectCache = null;
			CacheLoader.textureSource = null;
			CacheLoader.modelCache = null;
			CacheLoader.spriteCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cia.C(" + dummy + ')');
		}
	}

	static final int parseInt(String name, int base,
			byte dummy) {
		try {
			CacheLoader.loadCount++;
			if (-86 % ((41 - dummy) / 40) != 0) {
				;
			}
			return StringUtil.parseInt(55, name, true, base);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cia.E(" + (name != null ? "{...}" : "null") + ','
							+ base + ',' + dummy + ')');
		}
	}

	/**
	 * Reads opcodes until a zero byte ends the block, and readEntry decodes each nonzero opcode
	 * with its payload; a block holding only the zero leaves every field as it was.
	 */
	final void readEntries(boolean is_col, ByteReader packet) {
		try {
			if (!is_col) {
				readEntry(null, (byte) -80, -124);
			}
			for (;;) {
				int opcode = packet.readUnsignedByte((byte) 64);
				if (opcode == 0) {
					break;
				}
				readEntry(packet, (byte) -11, opcode);
			}
			CacheLoader.readCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cia.D(" + is_col + ','
							+ (packet != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Recomputes priority and tileX only when the current move or animation has reached its end;
	 * it then always resets modelCount and sets the yaw from moveDirection.
	 */
	static final void updateEntity(int dummy, Mobile player) {
		try {
			CacheLoader.entryCount++;
			boolean should = false;
			// A move ending this cycle, no animation, or a nonzero labelX each forces the update
			// without the sequence being consulted.
			if (player.moveEndCycle == Dialog.clientCycle
					|| player.animationId == -1 || player.labelX != 0) {
				should = true;
			} else {
				AnimationSequence info = CacheRegistry.sequences.get(
						player.animationId, 0);
				// Otherwise the update happens when the sequence is expired or when one more tick
				// would pass the current frame's duration.
				if (info.expired || player.animationFrameTicks
						+ 1 > info.frameDurations[player.animationFrame]) {
					should = true;
				}
			}
			if (dummy >= -126) {
				CacheLoader.spriteCache = null;
			}
			if (should) {
				int life = player.moveEndCycle
						- player.moveStartCycle;
				int elapsed = Dialog.clientCycle
						- player.moveStartCycle;
				// Each unit counts 512 and getSize adds 256 per unit, so a target of 3 with size 1
				// gives 3 * 512 + 256 = 1792.
				int currentX = player.targetX * 512
						+ player.getSize(-12840) * 256;
				int currentZ = player.targetZ * 512
						+ player.getSize(-12840) * 256;
				int currentY = player.routeTicks * 512
						+ player.getSize(-12840) * 256;
				// Linear blend: start weighted by life - elapsed, end weighted by elapsed. When
				// walkTicks equals clientCycle, elapsed equals life and the result is exactly the end
				// point.
				player.priority = (currentZ * (life - elapsed) + ((player.stepX
						* 512) + (player.getSize(-12840) * 256))
						* elapsed)
						/ life;
				// This is the same blend as above: with life 10, elapsed 4, start 1000 and end
				// 2000 it gives (1000 * 6 + 2000 * 4) / 10 = 1400.
				player.tileX = ((life - elapsed) * currentX + currentY
						* elapsed)
						/ life;
			}
			player.modelCount = 0;
			// Directions 0 to 3 map to yaw 8192, 12288, 0 and 4096; any other value leaves the yaw
			// unchanged.
			if (player.moveDirection == 0) {
				player.setYaw(false, false, 8192);
			}
			if (player.moveDirection == 1) {
				player.setYaw(false, false, 12288);
			}
			if (player.moveDirection == 2) {
				player.setYaw(false, false, 0);
			}
			if (player.moveDirection == 3) {
				player.setYaw(false, false, 4096);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cia.F(" + dummy + ','
							+ (player != null ? "{...}" : "null") + ')');
		}
	}

	public CacheLoader() {
		/* empty */
	}

	static int loadCount;
	static int getCount;

	/** Set when a tick or a frame failed and was recovered from. */
	static boolean recovered;
}
