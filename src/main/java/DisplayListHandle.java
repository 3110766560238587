/*
 * Wraps a block of consecutive OpenGL display lists. The constructor reserves the block with
 * glGenLists and keeps its first id, and newList, endList and callList address a list as that id
 * plus an offset. A list is recorded by calling newList, issuing GL calls, then endList(4864), and
 * callList replays it. Static helpers find a model handle by level, load TimeFormatter models
 * through an override table and ModelCache.pool, and null the static tables. Every method rethrows
 * runtime failures through ErrorWrapper.wrap with its arguments in the tag.
 */
import jaggl.OpenGL;

final class DisplayListHandle {


	static WidgetDefaults slotTable = new WidgetDefaults(39, 4);


	/**
	 * Replays list glList + c. The char widens to int, so with a base id of 100 and c = 'A' (65),
	 * list 165 runs. A nonzero i also calls maskByte(false, 72), which only raises transformCount
	 * and returns -85.
	 */
	final void callList(char c, int i) {
		try {
			callCount++;
			OpenGL.glCallList(glList + c);
			if (i != 0)
				maskByte(false, 72);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.F(" + c + ',' + i + ')');
		}
	}

	DisplayListHandle(GlRenderer glrenderer, int i) {
		try {
			// glGenLists reserves i consecutive ids and returns the first one. Offsets passed to
			// the other methods must stay below i.
			glList = OpenGL.glGenLists(i);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.<init>("
							+ (glrenderer != null ? "{...}" : "null")
							+ ',' + i + ')');
		}
	}

	/**
	 * Returns -85 for any i when bool is false. When bool is true it keeps the low eight bits, so
	 * 300 gives 44 and -1 gives 255.
	 */
	static final int maskByte(boolean bool, int i) {
		try {
			transformCount++;
			if (!bool)
				return -85;
			return i & 0xff;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.A(" + bool + ',' + i + ')');
		}
	}

	/**
	 * After this runs, any use of liveState, slotTable, pool or spanCache sees null until they are
	 * reassigned. A check of -109 or more also runs findByLevel(16, -123). Because -123 is not
	 * 4975, that first calls loadModel(40, null, false, false).
	 */
	public static void clear(byte check) {
		try {
			liveState = null;
			slotTable = null;
			pool = null;
			if (check >= -109)
				findByLevel(16, -123);
			spanCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.B(" + check + ')');
		}
	}

	final void newList(int i, int check) {
		try {
			// Starts recording into list glList + i with mode 4864. Only endList(4864) ends it.
			// Any check other than -28867 also runs clear((byte) 82), which nulls the static
			// tables.
			OpenGL.glNewList(glList + i, 4864);
			if (check != -28867) {
				clear((byte) 82);
			}

			listCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.D(" + i + ',' + check + ')');
		}
	}

	/**
	 * Returns the first handle from ModelHandles.list(-126) whose level equals i, or null if none
	 * matches. With reentryFlag zero this is a plain bounded scan, so an empty list gives null.
	 */
	static final ModelHandle findByLevel(int i, int check) {
		int ourReentryValue = client.reentryFlag;
		try {
			fetchCount++;
			if (check != 4975) {
				loadModel(40, null, false, false);
			}
			ModelHandle[] modelhandles = ModelHandles.list(-126);
			int index = 0;
			boolean checked = !(ourReentryValue != 0);
			for (; !checked || modelhandles.length > index; index++) {
				checked = true;
				ModelHandle modelhandle
						= modelhandles[index];
				if (i == modelhandle.level)
					return modelhandle;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.C(" + i + ',' + check + ')');
		}
	}

	final void endList(int i) {
		try {
			// Any other value leaves the recording open and is not counted.
			if (i == 4864) {
				OpenGL.glEndList();
				endCount++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.G(" + i + ')');
		}
	}

	/**
	 * Resolves id i in order: the override table, then ModelCache.pool, then a fresh build from
	 * EntryArchives and ModelArchives.
	 */
	static final TimeFormatter loadModel
			(int i, RenderBase model2, boolean flag, boolean keepFont) {
		int ourReentryValue = client.reentryFlag;
		try {
			lookupCount++;
			// ~i is zero only when i is -1, so id -1 always yields null.
			if (~i == 0)
				return null;
			if (OverrideIds.ids != null) {
				boolean checked = !(ourReentryValue
						!= 0);
				// OverrideIds.ids and OverrideModels.models are parallel arrays. ~length < ~index
				// holds exactly when index < length, and ~a == ~i exactly when a == i, so the
				// model at the matching index is returned.
				for (int index = 0;
				     !checked || (~OverrideIds.ids.length < ~index);
				     index++) {
					checked = true;
					if ((~(OverrideIds.ids[index])) == ~i)
						return OverrideModels.models[index];
				}
			}
			TimeFormatter timeformatter
					= ((TimeFormatter)
					ModelCache
							.pool.get((byte) 121,
									i));
			if (timeformatter != null) {
				// A cached entry is returned as it is unless keepFont is set and it has no owner.
				// In that case the font is loaded and attached. If the font fails to load, null is
				// returned and the entry stays cached.
				if (keepFont) {

					if (timeformatter.owner == null) {
						GlyphFont fontO
								= ModelData3.loadModel(flag, i, ModelArchives.archive);
						if (fontO == null)
							return null;

						timeformatter.owner = fontO;
					}
				}
				return timeformatter;
			}
			// On a cache miss, both the entries and the font must load. Otherwise null is returned
			// and nothing is cached.
			CacheEntry[] caches
					= CacheEntry.load(EntryArchives.archive, i);
			if (caches == null)
				return null;
			GlyphFont fontO
					= ModelData3.loadModel(flag, i, ModelArchives.archive);
			TimeFormatter tferh = null;
			if (fontO == null)
				return null;
			// Without keepFont and with reentryFlag zero, the entry is built without the font,
			// cached under i and returned. Otherwise it is built with the font also passed in.
			if (!keepFont) {
				tferh = (new TimeFormatter
						(model2.createBaseRenderer(fontO, caches,
								true)));
				if (ourReentryValue == 0) {
					ModelCache.pool.put(i, 16337,
							tferh);
					return tferh;
				}
			}
			tferh = (new TimeFormatter
					(model2.createBaseRenderer(fontO, caches,
							true),
							fontO));
			ModelCache.pool.put(i, 16337,
					tferh);
			return tferh;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ik.E(" + i + ','
							+ (model2 != null ? "{...}" : "null") + ','
							+ flag + ',' + keepFont + ')');
		}
	}

	static SpanCache spanCache;
	static BufferPool2 pool = new BufferPool2();
	/**
	 * listCount counts newList calls, callCount callList calls, endCount only those endList calls
	 * that close a list, fetchCount findByLevel calls, lookupCount loadModel calls and
	 * transformCount maskByte calls.
	 */
	static int listCount;
	static int callCount;
	/**
	 * First id of the reserved block. The offsets given to newList and callList are added to it.
	 */
	private int glList;
	static int fetchCount;
	static ScratchBuffer liveState
			= new ScratchBuffer("LIVE", "", "", 0);
	static int endCount;
	static int lookupCount;
	static int transformCount;
	static int extraCount;
	/** Frames drawn through display lists. */
	static int frameCount;

	/** Bytes received since the last count; every 50 ticks client.updateFrame moves it to InboundStats.bytesPerSecond. */
	static int bytesIn;
}
