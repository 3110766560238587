/*
 * Stores and loads variable-length entries in two random-access files. The index file holds 6
 * bytes per id: a 3-byte length and a 3-byte first sector. The data file is made of 520-byte
 * sectors, each an 8-byte header (id, part number, next sector, cache id) followed by up to 512
 * data bytes. store writes through writeBytes, first over the id's existing chain and then by
 * appending a new one, and readBlock follows the chain back, checking every header. Both lock the
 * data file and share StreamBuffers.scratchBuffer, and the class also holds static helpers for
 * ground-item piles, dirty-rectangle marking and calendar resets.
 */
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

final class BlockCache {
	private RandomAccessStore dataFile = null;
	private RandomAccessStore indexFile = null;
	/**
	 * Default cap on an entry's length; the constructor replaces it, and both store and readBlock
	 * reject lengths above it.
	 */
	private int maxLength = 65000;
	static Calendar calendarLocal;
	static int sequenceCount;
	static int writeCount;
	/**
	 * Written into byte 7 of every sector header this cache writes and compared with that byte on
	 * every read and overwrite, so a sector is only taken for this cache's.
	 */
	private int cacheId;
	static int readCount;
	static int stringCount;
	static Calendar gmtCalendar;
	static int dirtyLimit;
	static {
		dirtyLimit = 0;
	}
	static int blockReads;
	static int mode;
	static {
		mode = 0;
	}

	static int blockWrites;

	static {
		// Both calendars exist from class load until resetBuffer sets them to null.
		calendarLocal = Calendar.getInstance();
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	}

	final boolean store(byte[] data, int fileId, int length, boolean overwrite) {
		try {
			++readCount;
			synchronized (this.dataFile) {
				// A negative or oversized length is rejected before either file is touched; the
				// IllegalArgumentException then goes through ErrorWrapper like any runtime
				// exception.
				if (length < 0 || length > this.maxLength) {
					throw new IllegalArgumentException();
				}

				// The in-place write fails on a missing index entry, a bad sector number, a header
				// that doesn't match or an I/O error; the retry with overwrite false appends a
				// fresh chain at the end of the data file and repoints the index entry.
				boolean written = this.writeBytes(length, data, (byte) 31, fileId, overwrite);
				if (!written) {
					written = this.writeBytes(length, data, (byte) 31, fileId, false);
				}

				return written;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"naa.F(" + (data != null ? "{...}" : "null") + ',' + fileId + ',' + length + ',' + overwrite + ')');
		}
	}

	final private boolean writeBytes(int length, byte[] dataBuffer, byte guard, int fileId, boolean overwrite) {
		int flag = client.reentryFlag;
		try {
			++blockWrites;
			synchronized (this.dataFile) {
				int sector;
				findSector: {
					if (!overwrite) {
						// Appending starts at the first sector past the data file's end, rounding
						// up: a 1041-byte file gives (519 + 1041) / 520 = 3.
						sector = (int) ((519L + this.dataFile.length((byte) 29)) / 520L);
						if (sector != 0) {
							break findSector;
						}
						// Sector 0 is never used, since entries pointing to sector 0 are rejected,
						// so an empty data file starts at sector 1.
						sector = 1;
						if (flag == 0) {
							break findSector;
						}
					}

					// Overwriting needs an existing index entry: id 10 needs an index file of at
					// least 66 bytes.
					if ((long) (6 + fileId * 6) > this.indexFile.length((byte) 29)) {
						return false;
					}

					this.indexFile.seek(-5442, 6 * fileId);
					this.indexFile.readFully(6, 0, StreamBuffers.scratchBuffer, false);
					// Java uses only the low five bits of an int shift count, so these shifts are
					// by 16 and 8, and bytes 3 to 5 form a big-endian 24-bit sector number.
					sector = (StreamBuffers.scratchBuffer[3] << -57951248 & 16711680)
							+ (0xFF & StreamBuffers.scratchBuffer[5])
							+ (StreamBuffers.scratchBuffer[4] << 78197864 & '\uff00');
					if (sector <= 0 || (long) sector > this.dataFile.length((byte) 29) / 520L) {
						return false;
					}
				}

				// The entry is rebuilt as length in bytes 0 to 2 and start sector in bytes 3 to 5,
				// big-endian, and written to the index before any data.
				StreamBuffers.scratchBuffer[3] = (byte) (sector >> -91118992);
				StreamBuffers.scratchBuffer[1] = (byte) (length >> -1286072536);
				StreamBuffers.scratchBuffer[0] = (byte) (length >> -1705499120);
				StreamBuffers.scratchBuffer[4] = (byte) (sector >> 1249847912);
				if (guard != 31) {
					return false;
				}

				StreamBuffers.scratchBuffer[2] = (byte) length;
				StreamBuffers.scratchBuffer[5] = (byte) sector;
				this.indexFile.seek(-5442, 6 * fileId);
				this.indexFile.write(StreamBuffers.scratchBuffer, (byte) 106, 6, 0);
				int written = 0;

				int part = 0;
				// a nonzero client flag runs the first pass before the bound check
				boolean unchecked = flag != 0;
				while (unchecked || written < length) {
					unchecked = false;
					int next = 0;
					if (overwrite) {
						// In overwrite mode each sector's old header is read first, so the old
						// chain is reused only while it belongs to this id, part and cache.
						this.dataFile.seek(guard - 5473, sector * 520);

						try {
							this.dataFile.readFully(8, 0, StreamBuffers.scratchBuffer, false);
						} catch (EOFException e) {
							if (flag == 0) {
								return true;
							}
						}

						int storedFileId = (StreamBuffers.scratchBuffer[1] & 255)
								+ (StreamBuffers.scratchBuffer[0] << 1887482280 & '\uff00');
						next = (StreamBuffers.scratchBuffer[6] & 255)
								+ ((0xFF & StreamBuffers.scratchBuffer[4]) << 881319248)
								- -((0xFF & StreamBuffers.scratchBuffer[5]) << -486973240);
						int storedPart = (StreamBuffers.scratchBuffer[3] & 255)
								+ (StreamBuffers.scratchBuffer[2] << -916840920 & '\uff00');
						int storedCacheId = 255 & StreamBuffers.scratchBuffer[7];
						// ~a != ~b is the same test as a != b; a mismatch returns false so that
						// store retries by appending.
						if (~storedFileId != ~fileId || ~part != ~storedPart || ~storedCacheId != ~this.cacheId) {
							return false;
						}

						// ~next > -1 means next is negative.
						if (~next > -1 || (long) next > this.dataFile.length((byte) 29) / 520L) {
							return false;
						}
					}

					// ~next == -1 means next is 0: either the old chain has ended or the write is
					// appending, so the next sector is taken at the file's end and the rest of the
					// write appends.
					if (~next == -1) {
						next = (int) ((519L + this.dataFile.length((byte) 29)) / 520L);
						overwrite = false;
						if (next == 0) {
							++next;
						}

						// The current sector may itself be the unwritten one at the end of the
						// file, so the rounded-up count equals it; for example, a 1040-byte file
						// gives 2, and if the current sector is 2 the next becomes 3 instead of
						// pointing at itself.
						if (~next == ~sector) {
							++next;
						}
					}

					StreamBuffers.scratchBuffer[1] = (byte) fileId;
					StreamBuffers.scratchBuffer[2] = (byte) (part >> -321004408);
					StreamBuffers.scratchBuffer[3] = (byte) part;
					StreamBuffers.scratchBuffer[0] = (byte) (fileId >> 1729291240);
					// The last chunk's header carries next 0, marking the end of the chain.
					if (length - written <= 512) {
						next = 0;
					}

					StreamBuffers.scratchBuffer[6] = (byte) next;
					StreamBuffers.scratchBuffer[5] = (byte) (next >> 676517384);
					StreamBuffers.scratchBuffer[7] = (byte) this.cacheId;
					StreamBuffers.scratchBuffer[4] = (byte) (next >> -1926807472);
					this.dataFile.seek(guard - 5473, 520 * sector);
					this.dataFile.write(StreamBuffers.scratchBuffer, (byte) 115, 8, 0);
					// A 1200-byte entry takes parts 0, 1 and 2 with 512, 512 and 176 bytes.
					int chunk = length - written;
					if (chunk > 512) {
						chunk = 512;
					}

					this.dataFile.write(dataBuffer, (byte) -100, chunk, written);
					++part;
					written += chunk;
					sector = next;
				}

				return true;
			}
		} catch (IOException e) {
			// store reads this false as a reason to retry by appending.
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"naa.D(" + length + ',' + (dataBuffer != null ? "{...}" : "null") + ',' + guard + ',' + fileId + ','
							+ overwrite + ')');
		}
	}

	public final String toString() {
		try {
			++stringCount;
			return "Cache:" + this.cacheId;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.toString(" + ')');
		}
	}

	static final void refreshEntry(int x, byte guard, int z, int l, ItemEntity item) {
		int flag = client.reentryFlag;
		try {
			++sequenceCount;
			if (guard != -39) {
				;
			} else {
				// The shifts are on int values (counts taken modulo 32, here 28 and 14), and the
				// result is widened to long only after the OR.
				long key = l << 704730460 | x << 847027470 | z;
				// Each tile key maps to one SpritePlacer whose buffer holds the pile of items on
				// that tile.
				SpritePlacer placer = (SpritePlacer) FrameRegistry.cache.get(124 + guard, key);
				if (placer == null) {
					placer = new SpritePlacer();
					FrameRegistry.cache.insertAfter(4070, key, placer);
					placer.buffer.insertAfter(item, 127);
				} else {
					NpcDefinition definition = ModelCache.definitions.loadLocDefinition(item.id, 25967 + guard);
					int value = definition.walkFlag;
					// This means stackType == 1, and only then does the quantity scale the
					// value.
					if (~definition.stackType == -2) {
						value *= item.count + 1;
					}

					// Walks the pile starting from popLast and moving on with advanceCursor; for
					// example, walkFlag 10 with stackType 1 and count 4 gives value 50, which
					// beats an item of value 30.
					ItemEntity other = (ItemEntity) placer.buffer.popLast((byte) -86);
					// a nonzero client flag runs the first pass before the null check
					boolean unchecked = flag != 0;
					while (unchecked || other != null) {
						unchecked = false;
						NpcDefinition otherDefinition = ModelCache.definitions.loadLocDefinition(other.id, 25928);
						int otherValue = otherDefinition.walkFlag;
						if (~otherDefinition.stackType == -2) {
							otherValue *= other.count + 1;
						}

						// This means value > otherValue. The item goes in just before the first entry of
						// lower value, and otherwise at the end, so a pile stays ordered by value.
						if (~value < ~otherValue) {
							ItemStacks.merge(115, item, other);
							return;
						}
						other = (ItemEntity) placer.buffer.advanceCursor(-77);
					}

					// No item of lower value was found, so the new item goes last.
					placer.buffer.insertAfter(item, -107);
				}

			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.E(" + x + ',' + guard + ',' + z + ',' + l + ','
					+ (item != null ? "{...}" : "null") + ')');
		}
	}

	BlockCache(int cacheId, RandomAccessStore dataFile, RandomAccessStore indexRAF, int maxLength) {
		try {
			this.indexFile = null;
			this.cacheId = cacheId;
			this.dataFile = dataFile;
			this.indexFile = indexRAF;
			this.maxLength = maxLength;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"naa.<init>(" + cacheId + ',' + (dataFile != null ? "{...}" : "null") + ','
							+ (indexRAF != null ? "{...}" : "null") + ',' + maxLength + ')');
		}
	}

	static final void markRegionDirty(int x, int height, byte guard, int width, int y) {
		int flag = client.reentryFlag;
		try {
			int index = 0;

			// a nonzero client flag runs the first pass before the bound check
			boolean unchecked = flag != 0;
			while (unchecked || index < ModelLoader.boundsCount) {
				unchecked = false;
				Rectangle rect = DirtyRects.rectangles[index];
				// The test uses strict inequalities, so edges that only touch don't count: a
				// rectangle at x 0 with width 10 and a region starting at x 10 don't overlap.
				if (rect.width + rect.x > x && width + x > rect.x && rect.height + rect.y > y
						&& rect.y < height + y) {
					ModelLoader.flagsTable[index] = true;
				}

				++index;
			}

			if (guard != -81) {
				markRegionDirty(49, -115, (byte) 21, -43, -47);
			}

			++writeCount;
			// Passes the region's top, right edge, left edge and bottom, in that order.
			RegionCache.fillRegion(y, width + x, 8963, x, height + y);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.G(" + x + ',' + height + ',' + guard + ',' + width + ',' + y + ')');
		}
	}

	final byte[] readBlock(byte guard, int index) {
		int flag = client.reentryFlag;
		try {
			++blockReads;
			synchronized (this.dataFile) {
				try {
					// 6 * index - -6 is 6 * index + 6, so id 10 needs an index file of at least 66
					// bytes.
					if ((long) (6 * index - -6) > this.indexFile.length((byte) 29)) {
						return null;
					}

					this.indexFile.seek(-5442, 6 * index);
					this.indexFile.readFully(6, 0, StreamBuffers.scratchBuffer, false);
					// A guard other than 28 also calls resetBuffer, which sets both static
					// calendars to null.
					if (guard != 28) {
						resetBuffer(-110);
					}

					// Reads the same big-endian layout that writeBytes writes; the shift counts
					// reduce to 16 and 8.
					int size = ((255 & StreamBuffers.scratchBuffer[0]) << -204203408)
							+ (((255 & StreamBuffers.scratchBuffer[1]) << -221538584) - -(255 & StreamBuffers.scratchBuffer[2]));
					int sector = (255 & StreamBuffers.scratchBuffer[5])
							+ ((255 & StreamBuffers.scratchBuffer[3]) << -1847352368)
							+ ((255 & StreamBuffers.scratchBuffer[4]) << 235949480);
					if (size < 0 || size > this.maxLength) {
						return null;
					}

					if (sector <= 0 || (long) sector > this.dataFile.length((byte) 29) / 520L) {
						return null;
					}

					// An entry of size 0 yields an empty array without reading the data file,
					// though its start sector must still be valid.
					byte[] data = new byte[size];
					int part = 0;
					int read = 0;

					// a nonzero client flag runs the first pass before the bound check
					boolean unchecked = flag != 0;
					while (unchecked || read < size) {
						unchecked = false;
						// A next of 0 while bytes remain means the chain ended early.
						if (sector == 0) {
							return null;
						}

						this.dataFile.seek(-5442, 520 * sector);
						int chunk;
						// ~(size - read) < -513 means more than 512 bytes remain.
						if (~(-read + size) < -513) {
							chunk = 512;
						} else {
							chunk = size - read;
						}

						// The header and the chunk come in one read, so the last sector is read
						// only as far as the entry needs.
						this.dataFile.readFully(8 + chunk, 0, StreamBuffers.scratchBuffer, false);
						int storedFileId = ((255 & StreamBuffers.scratchBuffer[0]) << -1475182200 & '\uff00')
								- -(255 & StreamBuffers.scratchBuffer[1]);
						int storedPart = ((255 & StreamBuffers.scratchBuffer[2]) << -520053560)
								+ (255 & StreamBuffers.scratchBuffer[3]);
						int next = (((255 & StreamBuffers.scratchBuffer[4]) << -1770369648)
								- -((255 & StreamBuffers.scratchBuffer[5]) << 349265160))
								+ (255 & StreamBuffers.scratchBuffer[6]);
						int storedCacheId = 255 & StreamBuffers.scratchBuffer[7];
						if (~index != ~storedFileId || part != storedPart || ~storedCacheId != ~this.cacheId) {
							return null;
						}

						if (next < 0 || (long) next > this.dataFile.length((byte) 29) / 520L) {
							return null;
						}

						boolean copyUnchecked = flag != 0;
						for (int i = 0; copyUnchecked || i < chunk; ++i) {
							copyUnchecked = false;
							// i - -8 is i + 8: the data starts after the 8-byte header.
							data[read++] = StreamBuffers.scratchBuffer[i - -8];
						}

						sector = next;
						++part;
					}
					return data;
				} catch (IOException e) {
					// An I/O failure, including a read past the file's end, gives null like a bad
					// entry.
					return null;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.C(" + guard + ',' + index + ')');
		}
	}

	static boolean either(boolean first, boolean second) {
		try {
			// The non-short-circuit | makes no difference here, because both arguments are already
			// evaluated at the call.
			return first | second;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.A(" + first + ',' + second + ')');
		}
	}

	public static void resetBuffer(int guard) {
		try {
			calendarLocal = null;
			gmtCalendar = null;
			// Guard 5 returns after clearing the calendars but before mode is set to 36.
			if (guard == 5) {
				return;
			}
			mode = 36;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "naa.B(" + guard + ')');
		}
	}
}
