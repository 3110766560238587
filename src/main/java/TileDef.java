/**
 * Holds one definition decoded from an opcode stream and loads on demand the up to four drawables
 * it refers to. readFields reads one-byte opcodes until a 0 and passes each to readField, which
 * stores a colour, index, text or number field; index fields left at -1 mean nothing is
 * referenced. Each lookup method checks cacheStore's softCache for one index and, on a miss, calls
 * linkEntry, which loads every referenced index that is still uncached and whose archive file is
 * available, then checks again. expandPlaceholder fills the "%1" markers of the text field with a
 * formatted number. cacheStore must be set before any lookup runs.
 */
final class TileDef {
	/** The world map y when a drag of the world map began (client.mapDragBaseX is the x). */
	static int mapDragBaseY;
	static int fieldReadCount;
	static int quaternaryCount;
	static int expandCount;
	static int pendingFlag;
	static int resolveCount;
	/**
	 * Set by opcode 6 and served by lookupPrimary; -1 when absent.
	 */
	private int primaryIndexAlt;
	/**
	 * Set by opcode 3 and served by lookupTertiary; -1 when absent.
	 */
	private int tertiaryIndex;
	int typeCode;
	/**
	 * Set by opcode 5 and served by lookupSecondary; -1 when absent.
	 */
	private int primaryIndex;
	private String text;
	int sizeValue;
	/**
	 * Holds the indexStore archive and the softCache that every lookup and linkEntry go through.
	 */
	ResourceCache cacheStore;
	int defaultColor;
	int scriptIndex;
	static int tertiaryCount;
	int mode;
	/**
	 * Set by opcode 4 and served by lookupQuaternary; -1 when absent.
	 */
	private int secondaryIndex;
	static int linkCount;
	int colorOffset;
	/**
	 * Opcode 14 reads it, while opcode 11 and any readField tag other than 119 set it to 0.
	 */
	int sequenceIndex;
	static int readCount;
	int subIndex;
	static int lookupCount;

	// Loads every referenced entry that is not cached yet and whose file is available.
	private final void linkEntry(int index, RenderBase renderBase) {
		try {
			linkCount++;
			if (index != -21149) {
				cacheStore = null;
			}
			// All four blocks skip a negative index, since ~x <= -1 is the same test as x >= 0,
			// and skip an index already cached or whose file is not yet available.
			ArchiveCache2 archive = cacheStore.indexStore;
			if (~tertiaryIndex <= -1 && cacheStore.softCache.get((byte) 104, tertiaryIndex) == null
				&& archive.isFileAvailable(tertiaryIndex, 9330)) {
				CacheEntry entry = CacheEntry.fromArchive(archive, tertiaryIndex);
				// The drawable is cached under its own index, so the next lookup for it hits the
				// cache.
				cacheStore.softCache.put(tertiaryIndex, 16337, renderBase.createDrawable(entry, true));
			}
			if (primaryIndex >= 0 && cacheStore.softCache.get((byte) 110, primaryIndex) == null
				&& archive.isFileAvailable(primaryIndex, 9330)) {
				CacheEntry entry = CacheEntry.fromArchive(archive, primaryIndex);
				// With the -21149 passed by the lookups, index ^ 0xffff92b2 is 16337, and index +
				// 30479 and index ^ 0xffff8911 are 9330, the same values other blocks pass
				// directly.
				cacheStore.softCache.put(primaryIndex, index ^ 0xffff92b2, renderBase.createDrawable(entry, true));
			}
			if (~secondaryIndex <= -1 && cacheStore.softCache.get((byte) 120, secondaryIndex) == null
				&& archive.isFileAvailable(secondaryIndex, index + 30479)) {
				CacheEntry entry = CacheEntry.fromArchive(archive, secondaryIndex);
				cacheStore.softCache.put(secondaryIndex, index ^ 0xffff92b2, renderBase.createDrawable(entry, true));
			}
			if (~primaryIndexAlt <= -1 && cacheStore.softCache.get((byte) 122, primaryIndexAlt) == null
				&& archive.isFileAvailable(primaryIndexAlt, index ^ 0xffff8911)) {
				CacheEntry entry = CacheEntry.fromArchive(archive, primaryIndexAlt);
				cacheStore.softCache.put(primaryIndexAlt, 16337, renderBase.createDrawable(entry, true));
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.A(").append(index).append(',')
				.append(renderBase != null ? "{...}" : "null").append(')').toString());
		}
	}

	final Drawable lookupPrimary(RenderBase renderBase, int index) {
		try {
			resolveCount++;
			// With primaryIndexAlt at its default -1, ~primaryIndexAlt is 0, so any negative index
			// returns null; with primaryIndexAlt 5 the bound is -6.
			if (index < ~primaryIndexAlt) {
				return null;
			}
			Drawable drawable = (Drawable) cacheStore.softCache.get((byte) 121, primaryIndexAlt);
			// A miss makes linkEntry fill every missing entry at once; the second get still
			// returns null while the file is unavailable, so callers must allow for null.
			if (drawable == null) {
				linkEntry(-21149, renderBase);
				drawable = (Drawable) cacheStore.softCache.get((byte) 116, primaryIndexAlt);
			}
			return drawable;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.D(").append(renderBase != null ? "{...}" : "null")
				.append(',').append(index).append(')').toString());
		}
	}

	public static void clearPending(int index) {
		try {
			// Clears the shared activeHandle; index 70 returns right after.
			TileDef.activeHandle = null;
			if (index == 70) {
				return;
			}
			clearPending(49);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.I(").append(index).append(')').toString());
		}
	}

	final void readFields(byte tag, ByteReader stream) {
		int debugFlag = client.reentryFlag;
		try {
			// Opcode 0 terminates the field list.
			do {
				// The opcode is one byte; readField consumes whatever payload follows it.
				int field = stream.readByteValue((byte) 64);
				if (field == 0) {
					break;
				}
				// Tag 119 keeps readField from zeroing sequenceIndex after each field.
				readField(field, stream, (byte) 119);
			} while (debugFlag == 0);
			readCount++;
			// Any tag other than 62 sets the shared pendingFlag to 64.
			if (tag != 62) {
				TileDef.pendingFlag = 64;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.E(").append(tag).append(',')
				.append(stream != null ? "{...}" : "null").append(')').toString());
		}
	}

	// Replaces every "%1" in the text with the formatted number.
	final String expandPlaceholder(int index, int code) {
		int debugFlag = client.reentryFlag;
		try {
			// Any code other than -8 returns null without reading text.
			if (code != -8) {
				return null;
			}
			expandCount++;
			String current = text;
			do {
				int indexOf = current.indexOf("%1");
				// ~indexOf > -1 means no marker is left, so text without "%1", including the empty
				// default, comes back unchanged.
				if (~indexOf > -1) {
					return current;
				}
				// One marker is replaced per pass: "%1 of %1" with index 3 takes two passes and
				// holds formatNumber(3) twice.
				current = new StringBuffer(String.valueOf(current.substring(0, indexOf)))
					.append(SpriteCache2.formatNumber(index, -35, false))
					.append(current.substring(2 + indexOf)).toString();
			} while (debugFlag == 0);
			return current;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.C(").append(index).append(',').append(code).append(')').toString());
		}
	}

	final Drawable lookupSecondary(RenderBase renderBase, int index) {
		try {
			lookupCount++;
			// ~primaryIndex > index: with primaryIndex -1 a negative index returns null, and with
			// primaryIndex 3 indices below -4 do.
			if (~primaryIndex > index) {
				return null;
			}
			Drawable drawable = (Drawable) cacheStore.softCache.get((byte) 107, primaryIndex);
			if (drawable == null) {
				linkEntry(-21149, renderBase);
				drawable = (Drawable) cacheStore.softCache.get((byte) 127, primaryIndex);
			}
			return drawable;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.F(").append(renderBase != null ? "{...}" : "null")
				.append(',').append(index).append(')').toString());
		}
	}

	final Drawable lookupTertiary(int index, RenderBase renderBase) {
		try {
			int unused = 37 % ((index - 8) / 54);
			tertiaryCount++;
			// An absent index of -1 returns null without touching the cache.
			if (tertiaryIndex < 0) {
				return null;
			}
			Drawable drawable = (Drawable) cacheStore.softCache.get((byte) 127, tertiaryIndex);
			if (drawable == null) {
				linkEntry(-21149, renderBase);
				drawable = (Drawable) cacheStore.softCache.get((byte) 118, tertiaryIndex);
			}
			return drawable;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.B(").append(index).append(',')
				.append(renderBase != null ? "{...}" : "null").append(')').toString());
		}
	}

	final Drawable lookupQuaternary(RenderBase renderBase, int index) {
		try {
			quaternaryCount++;
			if (secondaryIndex < 0) {
				return null;
			}
			if (index >= -104) {
				linkEntry(-101, null);
			}
			Drawable drawable = (Drawable) cacheStore.softCache.get((byte) 103, secondaryIndex);
			if (drawable == null) {
				linkEntry(-21149, renderBase);
				drawable = (Drawable) cacheStore.softCache.get((byte) 107, secondaryIndex);
			}
			return drawable;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
				new StringBuffer("ve.G(").append(renderBase != null ? "{...}" : "null").append(',').append(index)
					.append(')')
					.toString());
		}
	}

	public TileDef() {
		// Index fields start at -1, read as absent by the lookups and linkEntry; defaultColor
		// starts at 16777215 (0xFFFFFF), typeCode at 70 and text empty.
		mode = 0;
		colorOffset = -1;
		scriptIndex = -1;
		primaryIndex = -1;
		sequenceIndex = -1;
		tertiaryIndex = -1;
		typeCode = 70;
		subIndex = 0;
		sizeValue = 0;
		primaryIndexAlt = -1;
		secondaryIndex = -1;
		text = "";
		defaultColor = 16777215;
	}

	static SharedHandle activeHandle;

	// Opcodes share fall-through tails; in normal mode each one stops after its own read.
	private final void readField(int opcode, ByteReader stream, byte tag) {
		int debugFlag = client.reentryFlag;
		try {
			fieldReadCount++;
			parse: {
				// Payload by opcode in normal mode: 1 colorOffset, 2 defaultColor via readColor, 3
				// tertiaryIndex, 4 secondaryIndex, 5 primaryIndex, 6 primaryIndexAlt, 7 sizeValue,
				// 8 text, 9 typeCode, 10 subIndex, 11 none but sequenceIndex becomes 0, 12
				// scriptIndex as one byte, 13 mode, 14 sequenceIndex.
				if (opcode != 1) {
					if (opcode == 2) {
						defaultColor = stream.readColor(false);
						if (debugFlag == 0) {
							break parse;
						}
					}
					if (opcode == 3) {
						tertiaryIndex = stream.readIndex((byte) 57);
						if (debugFlag == 0) {
							break parse;
						}
					}
					// The ~opcode tests here and below select opcodes 4, 5, 7, 8, 9 and 13, since
					// ~x equals -x - 1.
					if (~opcode == -5) {
						secondaryIndex = stream.readIndex((byte) 117);
						if (debugFlag == 0) {
							break parse;
						}
					}
					if (~opcode != -6) {
						if (opcode != 6) {
							if (~opcode == -8) {
								sizeValue = stream.readValue(423951304);
								if (debugFlag == 0) {
									break parse;
								}
							}
							if (~opcode != -9) {
								if (~opcode == -10) {
									typeCode = stream.readIndex((byte) 34);
									if (debugFlag == 0) {
										break parse;
									}
								}
								if (opcode != 10) {
									if (opcode != 11) {
										if (opcode != 12) {
											if (~opcode != -14) {
												if (opcode != 14) {
													// An unknown opcode reads no payload, so the bytes
													// after it are taken as the next opcode.
													break parse;
												}
												sequenceIndex = stream.readIndex((byte) 103);
												if (debugFlag == 0) {
													break parse;
												}
											}
											mode = stream.readValue(423951304);
											if (debugFlag == 0) {
												break parse;
											}
										}
										scriptIndex = stream.readByteValue((byte) 64);
										if (debugFlag == 0) {
											break parse;
										}
									}
									sequenceIndex = 0;
									if (debugFlag == 0) {
										break parse;
									}
								}
								subIndex = stream.readValue(423951304);
								if (debugFlag == 0) {
									break parse;
								}
							}
							text = stream.readString((byte) 97);
							if (debugFlag == 0) {
								break parse;
							}
						}
						primaryIndexAlt = stream.readIndex((byte) 81);
						if (debugFlag == 0) {
							break parse;
						}
					}
					primaryIndex = stream.readIndex((byte) 45);
					if (debugFlag != 0) {
						colorOffset = stream.readIndex((byte) 61);
					}
				} else {
					colorOffset = stream.readIndex((byte) 61);
				}
			}
			// Any tag other than 119 zeroes sequenceIndex after the field is read, discarding an
			// opcode-14 value.
			if (tag != 119) {
				sequenceIndex = 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ve.H(").append(opcode).append(',')
				.append(stream != null ? "{...}" : "null").append(',').append(tag).append(')').toString());
		}
	}

	/** The platform's host lookup LoginFlow starts for the address the login reply names. */
	static Connection hostLookup;
}
