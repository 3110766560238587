/**
 * Keeps strings in an array indexed from zero: add places an item after the highest index written
 * so far, and put grows the backing array as needed through computeCapacity and grow. toArray and
 * toString read indices 0 to size. The static dispatch and loadMesh stand apart from the array:
 * one forwards a component draw to a chosen slot array, and the other builds a mesh from archive
 * bytes.
 */
final class GrowableStringArray {

	static int allocCount;
	static int copyCount;
	static int resizeCount;
	static int unusedCount;
	static int placeCount;
	static FrameTicker sharedBuffer = null;
	static int capacityCount;
	static boolean enabled = true; 
	static int growCount;
	private boolean growable = false;
	private String[] items = new String[0];
	/**
	 * This is the highest index written, not a count: it is -1 when empty, so the element count is
	 * size + 1.
	 */
	private int size = -1;
	static int putCount;
	static int stringCount;
	static int addCount;
	/**
	 * Does nothing when invertControl is set or when section z fails to load; otherwise it draws
	 * from ChatState.chatSlots[z] when that slot is set and falls back to NodeCache.slots[z].
	 */
	static final void dispatch(int contourId, int originX, int originY,
			int scaleX, int offsetX, int scaleY, int offsetY, boolean invertControl,
			int z, int objectId, int sample, int slot) {
		try {
			if (invertControl) {
				return;
			}
			placeCount++;
			if (!EntityModel.loadSection(-86, z)) {
				return;
			}
			if (ChatState.chatSlots[z] == null) {
				client.processComponents(NodeCache.slots[z], -1, originX, slot,
						contourId, objectId, offsetX, offsetY, originY,
						sample, scaleY, scaleX);
			} else {
				client.processComponents(ChatState.chatSlots[z], -1, originX, slot,
						contourId, objectId, offsetX, offsetY, originY,
						sample, scaleY, scaleX);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.C(" + contourId + ',' + originX + ',' + originY
							+ ',' + scaleX + ',' + offsetX + ',' + scaleY
							+ ',' + offsetY + ',' + invertControl + ',' + z
							+ ',' + objectId + ',' + sample + ',' + slot + ')');
		}
	}

	/**
	 * Returns null when the archive has no bytes for id and fileRef; otherwise it returns a mesh
	 * built from those bytes.
	 */
	static final ModelMesh loadMesh(int id, ArchiveCache2 archive, int fileRef,
			boolean setLast) {
		try {
			if (!setLast) {
				GrowableStringArray.lastSource = null;
			}
			GrowableStringArray.allocCount++;
			byte data[] = archive.getFileDataByIndex(id, -18047, fileRef);
			if (data == null) {
				return null;
			}
			return new ModelMesh(data);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.A(" + id + ',' + (archive != null ? "{...}" : "null")
							+ ',' + fileRef + ',' + setLast + ')');
		}
	}

	static Drawable lastSource;

	public static void clearStatics(int dummy) {
		try {
			GrowableStringArray.sharedBuffer = null;
			if (dummy != -1019) {
				GrowableStringArray.clearStatics(69);
			}
			lastSource = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cfa.H(" + dummy + ')');
		}
	}

	/**
	 * Writes at any index it is given; skipping ahead leaves null gaps, which toArray copies and
	 * toString prints as null.
	 */
	private final void put(int size, String item, int dummy) {
		try {
			GrowableStringArray.putCount++;
			if (dummy != -1) {
				GrowableStringArray.lastSource = null;
			}
			if (size > this.size) {
				this.size = size;
			}
			if (size >= items.length) {
				grow(size, 23544);
			}
			items[size] = item;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.D(" + size + ',' + (item != null ? "{...}" : "null")
							+ ',' + dummy + ')');
		}
	}

	/**
	 * Steps capacity up from items.length until it exceeds size, multiplying by growthFactor
	 * (starting from 1 when empty) when growable and adding it otherwise. With factor 2 and
	 * growable, length 0 and size 4 go 1, 2, 4, 8; with factor 10 and not growable the result is
	 * 10. Growable mode needs a factor above 1, and the other mode a factor above 0, or the loop
	 * never passes size.
	 */
	private final int computeCapacity(boolean grow, int size) {
		try {
			if (!grow) {
				return -100;
			}
			GrowableStringArray.capacityCount++;
			int currentCapacity = items.length;
			while (currentCapacity <= size) {
				if (growable) {
					if (currentCapacity == 0) {
						currentCapacity = 1;
					} else {
						currentCapacity *= growthFactor;
					}
				} else {
					currentCapacity += growthFactor;
				}
			}
			return currentCapacity;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.F(" + grow + ',' + size + ')');
		}
	}

	private int growthFactor;

	private final void grow(int size, int dummy) {
		try {
			GrowableStringArray.resizeCount++;
			// Old items are copied into the front of the larger array, and slots past the old
			// length start as null.
			int newCapacity = computeCapacity(true, size);
			String[] newItems = new String[newCapacity];
			if (dummy != 23544) {
				return;
			}
			ArrayUtil.copyObjects(items, 0, newItems, 0, items.length);
			items = newItems;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cfa.B(" + size + ','
					+ dummy + ')');
		}
	}

	GrowableStringArray(int factor, boolean grow) {
		try {
			growable = grow;
			growthFactor = factor;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cfa.<init>(" + factor + ','
					+ grow + ')');
		}
	}

	/**
	 * Appends at size + 1, so the first add on an empty array writes index 0.
	 */
	final void add(byte dummy, String item) {
		try {
			put(size + 1, item, -1);
			GrowableStringArray.addCount++;
			if (dummy != -2) {
				put(-96, null, 28);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.E(" + dummy + ',' + (item != null ? "{...}" : "null")
							+ ')');
		}
	}

	final String[] toArray(int dummy) {
		try {
			GrowableStringArray.copyCount++;
			// The copy holds exactly size + 1 items and none of the spare capacity; an empty array
			// gives length 0.
			String[] result = new String[1 + size];
			ArrayUtil.copyObjects(items, dummy, result, 0, 1 + size);
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cfa.G(" + dummy + ')');
		}
	}

	public final String toString() {
		try {
			GrowableStringArray.stringCount++;
			StringBuffer out = new StringBuffer();
			out.append("[");
			for (int i = 0; i <= size; i++) {
				if (i != 0) {
					out.append(", ");
				}
				out.append(items[i]);
			}
			out.append("]");
			return out.toString();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cfa.toString(" + ')');
		}
	}
}
