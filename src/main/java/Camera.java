/**
 * Decodes an opcode-tagged definition from a ByteReader into per-instance arrays, strings and a
 * keyed node ring, and offers static helpers that clear shared caches and pick a Mobile on a scene
 * tile. decode reads one opcode byte at a time and hands it to decodeField, which reads that
 * opcode's payload, until opcode 0 ends the record. applyDefaults copies defaultName into name
 * when no name was decoded, so it belongs after decode. Static counters record how often each path
 * runs.
 */
final class Camera {

	public Camera() {
	}

	/**
	 * Each branch reads the payload of one opcode; the complemented tests match plain values,
	 * since ~in == -4 means in == 3, -9 means 8, -14 means 13 and -250 means 249. Opcodes that
	 * match no branch read nothing, so the buffer can be null for them.
	 */
	private final void decodeField(int respect, ByteReader b, int in) {
		try {
			if (in != 1) {
				if (~in != -3) {
					if (~in == -4) {
						int count = b.readUnsignedByte((byte) 64);
						this.extraTriples = new int[count][3];
						// Every table loop runs idx from 0 to count - 1; ~idx > ~count is the same
						// as idx < count, so a count of 0 leaves an empty array.
						for (int idx = 0; count > idx; idx++) {
							this.extraTriples[idx][0] = b.readUnsignedShort((byte) 17);
							// From decode with respect 1, this method gets respect 0, so this
							// reads with the same argument as the next line.
							this.extraTriples[idx][1] = b.readInt(respect - 16516);
							this.extraTriples[idx][2] = b.readInt(-16516);
						}
					} else if (in == 4) {
						int count = b.readUnsignedByte((byte) 64);
						this.tripleTable = new int[count][3];
						for (int idx = 0; ~idx > ~count; idx++) {
							this.tripleTable[idx][0] = b.readUnsignedShort((byte) 5);
							this.tripleTable[idx][1] = b
									.readInt(BitUtil.xor(respect, -16516));
							this.tripleTable[idx][2] = b.readInt(-16516);
						}
					} else if (in == 5) {
						// Opcodes 5, 6, 7, 9, 12 and 15 read their value only to move past it;
						// opcode 8 carries no payload.
						b.readUnsignedShort((byte) 15);
					} else if (in == 6) {
						b.readUnsignedByte((byte) 64);
					} else if (in == 7) {
						b.readUnsignedByte((byte) 64);
					} else if (~in == -9) {
						/* opcode without payload */
					} else if (~in == -10) {
						b.readUnsignedByte((byte) 64);
					} else if (~in == -11) {
						int count = b.readUnsignedByte((byte) 64);
						this.sizes = new int[count];
						for (int i = 0; ~i > ~count; i++) {
							this.sizes[i] = b.readInt(-16516);
						}
					} else if (in == 12) {
						b.readInt(-16516);
					} else if (~in == -14) {
						int count = b.readUnsignedByte((byte) 64);
						this.offsets = new int[count];
						for (int i = 0; ~i > ~count; i++) {
							this.offsets[i] = b.readUnsignedShort((byte) 102);
						}
					} else if (~in == -15) {
						int count = b.readUnsignedByte((byte) 64);
						this.pairs = new int[count][2];

						// ~count < ~index holds while index < count, so each of the count rows
						// gets two unsigned bytes.
						for (int index = 0; ~count < ~index; index++) {
							this.pairs[index][0] = b.readUnsignedByte((byte) 64);
							this.pairs[index][1] = b.readUnsignedByte((byte) 64);
						}

					} else if (~in == -16) {
						b.readUnsignedShort((byte) 90);
					} else if (in == 17) {
						this.pendingIndex = b.readUnsignedShort((byte) 89);
					} else if (~in == -19) {
						int count = b.readUnsignedByte((byte) 64);
						this.modelIds = new int[count];
						this.tags = new String[count];
						this.rangesA = new int[count];
						this.rangesB = new int[count];
						// Each of the count entries is four fields in this order: two ints, a
						// model id, then a text tag.
						for (int index = 0; ~index > ~count; index++) {
							this.rangesA[index] = b.readInt(-16516);
							this.rangesB[index] = b.readInt(-16516);
							this.modelIds[index] = b.readInt(BitUtil.xor(respect, -16516));
							this.tags[index] = b.readText(-123);
						}
					} else if (in == 19) {
						int count = b.readUnsignedByte((byte) 64);
						this.labels = new String[count];
						this.sizeFlags = new int[count];
						this.weights = new int[count];
						this.groupIds = new int[count];
						for (int index = 0; count > index; index++) {
							this.sizeFlags[index] = b.readInt(-16516);
							this.weights[index] = b.readInt(-16516);
							this.groupIds[index] = b.readInt(-16516);
							this.labels[index] = b.readText(-71);
						}
					} else if (~in == -250) {
						int count = b.readUnsignedByte((byte) 64);
						// The ring is created only on the first 249 record and sized from that
						// record's count; later 249 records insert into the same ring.
						if (this.tileModels == null) {
							int size = SoundFilter.nextPowerOfTwo(23714, count);
							this.tileModels = new NodeRing2(size);
						}
						for (int index = 0; count > index; index++) {
							int type = b.readUnsignedByte((byte) 64);
							// Value type 1 stores a text value in a RenderCache; any other type
							// stores an int in an EntryIndex.
							boolean isString = type == 1;
							int key = b.readMedium(false);
							Node value;
							if (!isString) {
								value = new EntryIndex(b.readInt(-16516));
							} else {
								value = new RenderCache(b.readText(-118));
							}
							// With respect 0 the first argument is 0xfe6, 4070.
							this.tileModels.insertAfter(0xfe6 ^ respect, key, value);
						}
					}
				} else {
					// Opcode 2 sets name, and also reads defaultName when client.reentryFlag is
					// nonzero; opcode 1 sets only defaultName.
					this.name = b.readString((byte) 98);
					if (client.reentryFlag != 0) {
						this.defaultName = b.readString((byte) -91);
					}
				}
			} else {
				this.defaultName = b.readString((byte) -91);
			}
			readCount++;
			// Every nonzero respect clears the static caches after each field; decode passes
			// respect - 1, so this happens unless decode got 1.
			if (respect != 0) {
				clearCaches(false);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("be.B(").append(respect).append(',').append(b != null ? "{...}" : "null").append(',')
					.append(in).append(')').toString());
		}
	}

	/**
	 * With respect other than 1, a field with opcode -38 is applied first; it matches no branch,
	 * so it reads nothing but still counts and clears caches.
	 */
	final void decode(int respect, ByteReader buf) {
		try {
			if (respect != 1) {
				decodeField(55, null, -38);
			}
			for (;;) {
				// Opcode 0 ends the record; a nonzero client.reentryFlag stops after one field.
				int op = buf.readUnsignedByte((byte) 64);
				if (~op == -1) {
					break;
				}
				decodeField(respect - 1, buf, op);
				if (client.reentryFlag != 0) {
					break;
				}
			}
			// yaw goes up by one for each finished decode.
			yaw++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("be.A(").append(respect).append(',').append(buf != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	/** The camera yaw, in 1/16384 turns. */
	static int yaw;

	/** Reset to -1 when the client logs out. */
	static int targetIndex = -1;

	/**
	 * Set by opcode 17; -1 until that opcode is read.
	 */
	int pendingIndex = -1;
	private int modelIds[];
	private int sizes[];
	private String tags[];
	private String defaultName;
	private String name;
	private int weights[];
	private int rangesA[];
	private int rangesB[];
	private int groupIds[];
	private String labels[];
	/**
	 * Keyed by the medium value read per entry under opcode 249.
	 */
	private NodeRing2 tileModels;
	private int[][] extraTriples;
	private int[][] tripleTable;
	private int[] offsets;
	private int[] sizeFlags;
	private int[][] pairs;
	static int applyCount;
	static int readCount;
	static int loadCount;

	static ModelData[] sceneBlocks;
	static int lookups;
	static int[] lookupCache;

	/**
	 * Both lookupCache and sceneBlocks end up null whatever retain holds.
	 */
	public static void clearCaches(boolean retain) {
		try {
			lookupCache = null;
			if (!retain) {
				sceneBlocks = null;
			}
			sceneBlocks = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("be.D(").append(retain).append(')').toString());
		}
	}

	final void applyDefaults(int idx) {
		try {
			// throws ArithmeticException for some values of idx
			int check = 87 % ((idx - -45) / 45);
			if (null == this.name) {
				this.name = this.defaultName;
			}
			applyCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("be.E(").append(idx).append(')').toString());
		}
	}

	/**
	 * Each Mobile on tile [x][z][respect] covers tiles from (pos - radius) >> 9 to (pos + radius)
	 * >> 9 along tileX and along priority; among those whose span holds z and respect, the largest
	 * (endZ - respect + 1) * (endX - z + 1) wins. Example: size 1 gives radius 252, so tileX 640
	 * spans 388 >> 9 = 0 to 892 >> 9 = 1.
	 */
	final static Mobile findObjectAt(int respect, int x, int z, boolean readonly) {
		try {
			lookups++;
			SceneTile tile = SceneTiles.tiles[x][z][respect];
			if (tile == null) {
				return null;
			}
			Mobile best = null;
			int distance = -1;
			EntryNode node = tile.entries;
			// Write lookups drop the static caches before scanning.
			if (!readonly) {
				clearCaches(false);
			}
			for (; node != null; node = node.next) {
				LabelOverlay entity = node.entity;
				if (entity instanceof Mobile) {
					Mobile mobile = (Mobile) entity;
					int radius = mobile.getSize(-12840) * 256 + -4;
					// the shift distances all reduce to 9
					int startX = -radius + mobile.tileX >> 1340032681;
					int startZ = -radius + mobile.priority >> 388327785;
					int endX = radius + mobile.tileX >> 2078897641;
					int endZ = radius - -mobile.priority >> -1375616887;
					if (startX <= z && ~respect <= ~startZ && endX >= z
							&& ~endZ <= ~respect) {
						int dist = (1 + endZ - respect) * (endX + 1 - z);
						// distance starts at -1, so the first covering Mobile, whose product is at
						// least 1, is always taken; a tie keeps the earlier node.
						if (~distance > ~dist) {
							best = mobile;
							distance = dist;
						}
					}
				}
			}
			return best;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("be.C(").append(respect).append(',').append(x).append(',').append(z).append(',')
					.append(readonly).append(')').toString());
		}
	}

	/** Forces a new layout of the frame on the next render even without a size change; client clears it. */
	static boolean layoutRequested;
}
