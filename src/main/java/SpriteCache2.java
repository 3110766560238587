/**
 * Maps indexCount integer keys onto size pixel buffers, each three int rows of rowLength, and sets
 * missed when the requested key was not already held. getImage works in one of three modes. It
 * maps keys directly when size equals indexCount and shares one buffer when size is 1. Otherwise
 * it keeps an ImageSlot per key with lruList, handing out fresh slots until all are used and then
 * taking one back with popFirst. getFullImage and release act on the whole cache. The static
 * methods keep a 100-entry record pool, measure text and format numbers.
 */
final class SpriteCache2 {
	private int currentIndex = -1;
	static int accessCount = 0;
	static boolean enabled = false;
	private int nextSlot = 0;
	private int size;
	static int callCount;
	private Deque lruList = new Deque();
	static int putCount;
	static int instanceCount;
	private int indexCount;
	private int[][][] pixelData;
	private ImageSlot[] entries;
	static int freeCount;
	boolean missed = false;
	static int lookupCount;
	static GL[] spriteTable;

	static final int getTextWidth(byte check, DefCache definition) {
		try {
			if (check != 84) {
				formatNumber(-73, -128, true);
			}

			++instanceCount;
			String created = AppletBase.describe(definition, -119);
			return CollisionMap.pending.getStringWidth(created, AffineMatrix.sprites, 31033);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.A(" + check + ',' + (definition != null ? "{...}" : "null") + ')');
		}
	}

	static final void insertRecord(int recordType, String propertyType, int pairEnd, String valueRight, int valueLeft, String pairStart,
			int pairEnd2, String propertyName, String displayText) {
		int forward = client.reentryFlag;

		try {
			++putCount;
			ResourceEntry resCls = Component2.blockPool[99];
			int index = 99;
			byte checkBound;
			if (forward != 0) {
				checkBound = 0;
			} else {
				checkBound = 1;
			}

			// shift older entries down so slot 0 is free for the new one
			while (true) {
				if (checkBound != 0) {
					// ~index >= -1 means index <= 0, so entries 99 down to 1 each move one place
					// along; the object from place 99, saved above, is repopulated when present
					// and put at 0, keeping the newest record first.
					if (~index >= -1) {
						break;
					}

					checkBound = 0;
					continue;
				}

				Component2.blockPool[index] = Component2.blockPool[index - 1];
				--index;
				checkBound = 1;
			}

			if (pairEnd2 != -1) {
				insertRecord(2, (String) null, -114, (String) null, 48, (String) null, 82, (String) null, (String) null);
			}

			if (resCls != null) {
				resCls.populate(propertyType, displayText, pairStart, pairEnd, valueLeft, recordType, 23853, valueRight, propertyName);
				if (forward == 0) {
					ChatHistory.lastChangeTick = TickCounters.cycle;
					Component2.blockPool[0] = resCls;
					++ColorTransformer.unusedCount;
					return;
				}
			}

			resCls = new ResourceEntry(valueLeft, pairEnd, pairStart, propertyName, displayText, valueRight, recordType, propertyType);
			ChatHistory.lastChangeTick = TickCounters.cycle;
			Component2.blockPool[0] = resCls;
			++ColorTransformer.unusedCount;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.D(" + recordType + ',' + (propertyType != null ? "{...}" : "null") + ',' + pairEnd + ','
					+ (valueRight != null ? "{...}" : "null") + ',' + valueLeft + ',' + (pairStart != null ? "{...}" : "null") + ','
					+ pairEnd2 + ',' + (propertyName != null ? "{...}" : "null") + ',' + (displayText != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearSprites(int check) {
		try {
			if (check != 0) {
				clearSprites(-119);
			}

			spriteTable = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.G(" + check + ')');
		}
	}

	final int[][][] getFullImage(byte grade) {
		int forward = client.reentryFlag;

		try {
			++callCount;
			// Only a cache with as many buffers as keys can be handed out whole; otherwise this
			// throws before any entry changes.
			if (this.indexCount != this.size) {
				throw new RuntimeException("Can only retrieve a full image cache");
			} else {
				int index = 0;
				byte checkBound;
				if (forward != 0) {
					checkBound = 0;
				} else {
					checkBound = 1;
				}

				while (true) {
					if (checkBound != 0) {
						// ~size >= ~index means index >= size, reached once every entry holds
						// GlRenderer.emptyRect.
						if (~this.size >= ~index) {
							int unused = -6 / ((grade - -71) / 34);
							return this.pixelData;
						}

						checkBound = 0;
						continue;
					}

					this.entries[index] = GlRenderer.emptyRect;
					++index;
					checkBound = 1;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.B(" + grade + ')');
		}
	}

	final void release(byte check) {
		int forward = client.reentryFlag;

		try {
			int index = 0;
			byte checkBound;
			if (forward != 0) {
				checkBound = 0;
			} else {
				checkBound = 1;
			}

			while (true) {
				if (checkBound != 0) {
					if (~this.size >= ~index) {
						++freeCount;
						this.pixelData = null;
						this.entries = null;
						this.lruList.clearAll(check + 20220);
						this.lruList = null;
						if (check != -86) {
							this.getFullImage((byte) 91);
						}

						return;
					}

					checkBound = 0;
					continue;
				}

				this.pixelData[index][0] = null;
				this.pixelData[index][1] = null;
				this.pixelData[index][2] = null;
				this.pixelData[index] = null;
				++index;
				checkBound = 1;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.E(" + check + ')');
		}
	}

	final int[][] getImage(int key, byte check) {
		int forward = client.reentryFlag;

		try {
			if (check != -74) {
				getTextWidth((byte) 28, (DefCache) null);
			}

			++accessCount;
			// Direct mode uses the key as the buffer index; missed reports whether the entry was
			// still null before GlRenderer.emptyRect is stored in it.
			if (this.size == this.indexCount) {
				this.missed = this.entries[key] == null;
				this.entries[key] = GlRenderer.emptyRect;
				return this.pixelData[key];
			} else if (~this.size == -2) {
				this.missed = ~this.currentIndex != ~key;
				this.currentIndex = key;
				return this.pixelData[0];
			} else {
				ImageSlot existing = this.entries[key];
				if (existing != null) {
					this.missed = false;
					if (forward != 0) {
						this.missed = true;
						if (this.size <= this.nextSlot) {
							ImageSlot recycled = (ImageSlot) this.lruList.popFirst(false);
							existing = new ImageSlot(key, recycled.slot);
							this.entries[(int) recycled.key] = null;
							recycled.unlink((byte) 95);
							if (forward == 0) {
								this.entries[key] = existing;
								this.lruList.insertBefore(-1, existing);
								return this.pixelData[existing.slot];
							}
						}

						existing = new ImageSlot(key, this.nextSlot);
						++this.nextSlot;
						this.entries[key] = existing;
						this.lruList.insertBefore(-1, existing);
						return this.pixelData[existing.slot];
					}

					this.lruList.insertBefore(-1, existing);
					return this.pixelData[existing.slot];
				} else {
					this.missed = true;
					// Fresh slots are numbered 0 to size-1 in order; after that every miss takes
					// its slot from popFirst.
					if (this.size <= this.nextSlot) {
						// cache full: reuse the slot of the least recently used entry
						ImageSlot recycled = (ImageSlot) this.lruList.popFirst(false);
						existing = new ImageSlot(key, recycled.slot);
						// The evicted key's entry is cleared so a later request for it misses
						// instead of reading a buffer now owned by another key.
						this.entries[(int) recycled.key] = null;
						recycled.unlink((byte) 95);
						if (forward == 0) {
							this.entries[key] = existing;
							this.lruList.insertBefore(-1, existing);
							return this.pixelData[existing.slot];
						}
					}

					existing = new ImageSlot(key, this.nextSlot);
					++this.nextSlot;
					this.entries[key] = existing;
					this.lruList.insertBefore(-1, existing);
					return this.pixelData[existing.slot];
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.C(" + key + ',' + check + ')');
		}
	}

	SpriteCache2(int cacheSize, int slotCount, int rowLength) {
		try {
			this.indexCount = slotCount;
			this.size = cacheSize;
			// entries has one place per key and pixelData one [3][rowLength] block per buffer, so
			// cacheSize 4 and rowLength 128 allocate 4*3*128 = 1536 ints; keys must stay below
			// slotCount.
			this.entries = new ImageSlot[this.indexCount];
			this.pixelData = new int[this.size][3][rowLength];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sk.<init>(" + cacheSize + ',' + slotCount + ',' + rowLength + ')');
		}
	}

	static final String formatNumber(int value, int opcode, boolean forceUnsigned) {
		try {
			++lookupCount;
			// ~value <= -1 means value >= 0: with forceUnsigned and a non-negative value, opcode
			// -29 or above gives null and lower opcodes use TerrainRenderer.toRadixString in base
			// 10; all other cases use Integer.toString, so -5 gives "-5".
			return forceUnsigned && ~value <= -1 ? (opcode >= -29?null:TerrainRenderer.toRadixString(value, 10, forceUnsigned, (byte)-48)): Integer.toString(value);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					"sk.F(" + value + ',' + opcode + ',' + forceUnsigned + ')');
		}
	}
}
