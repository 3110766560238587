/**
 * Combines an option object over a Context, whose value is kept at 0 or 1, with static loaders for
 * cached models and menu definitions. update sets value to 1 unless the context's driver is
 * SoundEffects.sharedDriver, and to 0 when that driver is in use and restriction 41 holds; any
 * other value is then reset through getDefault, which returns 1. checkReady and getLevel report
 * support from the same driver and restriction checks, and getMode returns the stored value.
 * loadSprite keeps a base model per id in ObjectCache.pool and hands out transformed children,
 * while decodeDefinition parses a byte blob with a trailing header into a ChatMenu.
 */
final class SpriteLoader2 extends Base {
	static int readyChecks;

	static int setModeCalls;

	static int refreshCalls;

	final void update(int guard) {
		try {
			refreshCalls++;
			if (context.getType(false) == SoundEffects.sharedDriver) {
				if (context.isRestricted(41)) {
					value = 0;
					if (client.reentryFlag != 0)
						value = 1;
				}
			} else
				value = 1;
			// For guard from -105 to -11 the divisor (guard + 58) / 48 is zero, so this throws
			// ArithmeticException, which the catch wraps.
			int remainder = -85 % ((guard - -58) / 48);
			if (~value != -1 && value != 1)
				value = getDefault(-35);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.I(" + guard + ')'));
		}
	}

	final void setMode(int value, byte guard) {
		try {
			if (guard > -7)
				sharedCache = null;
			this.value = value;
			setModeCalls++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.C(" + value + ',' + guard + ')'));
		}
	}

	final boolean checkReady(byte guard) {
		try {
			readyChecks++;
			if (guard != 8)
				sharedCache = null;
			if (context.isRestricted(85))
				return false;
			if (context.getType(false) == SoundEffects.sharedDriver)
				return true;
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.D(" + guard + ')'));
		}
	}

	public static void clearCache(int guard) {
		try {
			if (guard < 38)
				return;
			sharedCache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.G(" + guard + ')'));
		}
	}

	SpriteLoader2(Context context) {
		super(context);
	}

	final int getLevel(int option, byte guard) {
		try {
			if (guard != 69)
				return -12;
			levelCalls++;
			// guard is 69 at this point, so this asks about restriction 104.
			if (context.isRestricted(guard + 35))
				return 3;
			if (context.getType(false) == SoundEffects.sharedDriver) {
				if (option == 0) {
					// With the shared driver, option 0 yields 2 if the mode setting is 1, the
					// level setting is 1 or the count is above 0, and every other case under that
					// driver yields 1; without the driver, or under the restriction, the result is
					// 3.
					if (~context.modeSetting.getMode(43) == -2)
						return 2;
					if (context.levelSetting.getValue(43) == 1)
						return 2;
					if (~context.countSetting.getValue(43) < -1)
						return 2;
				}
				return 1;
			}
			return 3;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.E(" + option + ',' + guard + ')'));
		}
	}

	static final Model loadSprite(int id, RenderBase renderer, int yaw, byte guard, int alpha, int rotation,
			int pitch) {
		try {
			loadCalls++;
			if (guard >= -77)
				sharedCache = null;
			long key = id;
			Model base = (Model) ObjectCache.pool.get((byte) 117, key);
			int flags = 2055;
			if (base == null) {
				ModelMesh data = GrowableStringArray.loadMesh(id, ModelStore.archive, 0, true);
				if (data == null)
					return null;
				// ~version > -14 means a version below 13; such meshes are scaled before the model
				// is built and pooled.
				if (~data.version > -14)
					data.scale(2, -112);
				base = renderer.createModel(data, flags, ModelLighting.lights, 64, 768);
				ObjectCache.pool.put(key, 16337, base);
			}
			// Transforms go to the child returned by createChild, never to the pooled base, and
			// each is skipped when its argument is zero; alpha drives rotateY and yaw drives
			// rotateX.
			Model copy = base.createChild((byte) 2, flags, true);
			if (alpha != 0)
				copy.rotateY(alpha);
			if (yaw != 0)
				copy.rotateX(yaw);
			if (~pitch != -1)
				copy.rotateZ(pitch);
			if (~rotation != -1)
				copy.translate(0, rotation, 0);
			return copy;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.B(" + id + ',' + (renderer != null ? "{...}" : "null") + ','
					+ yaw + ',' + guard + ',' + alpha + ',' + rotation + ',' + pitch + ')'));
		}
	}

	final int getMode(int guard) {
		try {
			if (guard != 43)
				return -55;
			getModeCalls++;
			return value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.A(" + guard + ')'));
		}
	}

	static final ChatMenu decodeDefinition(int key, byte[] data) {
		int reentry = client.reentryFlag;
		try {
			decodeCalls++;
			ChatMenu menu = new ChatMenu();
			ByteReader buffer = new ByteReader(data);
			// The header sits in a footer at the end of the buffer
			buffer.position = -2 + buffer.data.length;
			// The last two bytes hold the trailer length, and the 16 bytes before the trailer are
			// the int count and six shorts, so a 100-byte blob with length 10 gives footerStart =
			// 100 - 2 - 10 - 16 = 72.
			int footerLength = buffer.readShort((byte) 86);
			int footerStart = -16 + ((-2 + buffer.data.length) - footerLength);
			buffer.position = footerStart;
			int entryCount = buffer.readInt(-16516);
			menu.menuHeight = buffer.readShort((byte) 76);
			menu.menuSize = buffer.readShort((byte) 90);
			menu.menuWidth = buffer.readShort((byte) 40);
			menu.menuIndex = buffer.readShort((byte) 127);
			menu.cursorSlot = buffer.readShort((byte) 77);
			menu.menuOffset = buffer.readShort((byte) 108);
			int tableCount = buffer.readUByte((byte) 64);
			if (~tableCount < -1) {
				menu.menuButtons = new NodeRing2[tableCount];
				int tableIndex = 0;
				boolean checkEnd;
				if (reentry != 0)
					checkEnd = false;
				else
					checkEnd = true;
				for (;;) {
					if (checkEnd) {
						if (tableIndex >= tableCount)
							break;
						checkEnd = false;
					} else {
						int size = buffer.readShort((byte) 53);
						// Each table lists size pairs of an int key and an int value, stored as
						// EntryIndex nodes in a ring sized by nextPowerOfTwo.
						NodeRing2 table = new NodeRing2(SoundFilter.nextPowerOfTwo(23693 + key, size));
						menu.menuButtons[tableIndex] = table;
						boolean checkSize;
						if (reentry != 0)
							checkSize = false;
						else
							checkSize = true;
						for (;;) {
							if (checkSize) {
								if (size-- > 0) {
									checkSize = false;
									continue;
								}
								tableIndex++;
								checkEnd = true;
								break;
							}
							int entryKey = buffer.readInt(-16516);
							int entryValue = buffer.readInt(-16516);
							table.insertAfter(4070, entryKey, new EntryIndex(entryValue));
							checkSize = true;
						}
					}
				}
			}
			buffer.position = 0;
			menu.menuTitle = buffer.readString(key ^ key);
			menu.menuOrder = new int[entryCount];
			int index = 0;
			boolean checkEnd;
			if (reentry != 0)
				checkEnd = false;
			else
				checkEnd = true;
			for (;;) {
				if (checkEnd) {
					// This test means footerStart <= position, so body entries run from just after
					// the title up to the header.
					if (~footerStart >= ~buffer.position)
						break;
					checkEnd = false;
				} else {
					int opcode = buffer.readShort((byte) 101);
					do {
						// Opcode 3 holds an interned string and 54 a long; every other opcode
						// holds an id, one unsigned byte for 21, 38, 39 and 150 or more, and four
						// bytes otherwise. Each array is created on first use at entryCount
						// length, so a kind of entry that never appears stays null, and more
						// entries than entryCount throw.
						if (~opcode == -4) {
							if (menu.menuLabels == null)
								menu.menuLabels = new String[entryCount];
							menu.menuLabels[index] = buffer.readString(-79).intern();
							if (reentry == 0)
								break;
						}
						if (opcode == 54) {
							if (menu.menuTimes == null)
								menu.menuTimes = new long[entryCount];
							menu.menuTimes[index] = buffer.readLong(XorHelper.xor(key, 21814));
							if (reentry == 0)
								break;
						}
						if (menu.menuIds == null)
							menu.menuIds = new int[entryCount];
						if (opcode >= 150 || opcode == 21 || ~opcode == -39 || ~opcode == -40) {
							menu.menuIds[index] = buffer.readUByte((byte) 64);
							if (reentry != 0)
								menu.menuIds[index] = buffer.readInt(XorHelper.xor(key, -16535));
						} else
							menu.menuIds[index] = buffer.readInt(XorHelper.xor(key, -16535));
					} while (false);
					menu.menuOrder[index++] = opcode;
					checkEnd = true;
				}
			}
			return menu;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("ph.H(" + key + ',' + (data != null ? "{...}" : "null") + ')'));
		}
	}

	final int getDefault(int guard) {
		try {
			defaultCalls++;
			if (guard >= -14)
				sharedCache = null;
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("ph.F(" + guard + ')'));
		}
	}

	SpriteLoader2(int value, Context context) {
		super(value, context);
	}

	/** A packet-table entry (opcode 88, size -1), as the WidgetDefaults tables hold them; nothing reads it. */
	static WidgetDefaults sharedCache = new WidgetDefaults(88, -1);

	static int loadCalls;

	static int levelCalls;

	static int getModeCalls;

	static int decodeCalls;

	static int defaultCalls;
}
