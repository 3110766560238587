/**
 * TextBox is a StateProvider whose instances hold just the thirteen values given to the
 * constructor. Its static methods serve other parts of the program: splitting a string on a
 * separator, flushing a queue of DefCache entries into Model.cacheB and optionally clearing
 * several caches, testing a flag mask, and clearing the shared pending object. Static counters
 * record how often several of these methods run, and each method wraps a RuntimeException through
 * ErrorWrapper.wrap with its arguments.
 */
final class TextBox implements StateProvider {
	public final VersionTag getState(byte b) {
		try {
			activeCount++;
			if (b != 41)
				getState((byte) 30);
			return GameState2.lookupTable;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.E(").append(b).append(')').toString());
		}
	}

	TextBox(String label, SceneUtil logger, Surface owner, int value, int originX, int depth,
			int flags, int width, int state, int originY, int offsetX, int offsetY,
			int height) {
		try {
			this.originX = originX;
			this.offsetY = offsetY;
			this.owner = owner;
			this.depth = depth;
			this.value = value;
			this.height = height;
			this.offsetX = offsetX;
			this.width = width;
			this.originY = originY;
			this.logger = logger;
			this.label = label;
			this.state = state;
			this.flags = flags;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.<init>(").append(label != null ? "{...}" : "null").append(',').append
					(logger != null ? "{...}" : "null").append(',').append(owner != null ? "{...}" : "null").append
					(',').append(value).append(',').append(originX).append(',').append(depth).append(',').append
					(flags).append(',').append(width).append(',').append(state).append(',').append(originY).append
					(',').append(offsetX).append(',').append(offsetY).append(',').append(height).append
					(')').toString());
		}
	}

	int originX;
	int originY;
	static int lastMode;
	int width;
	int height;
	static int pendingMode;
	static int activeCount;
	static Object pending;

	public static void clearPending(int i) {
		try {
			// Only -1 clears pending; any other value leaves it as it is.
			if (i != -1)
				return;
			pending = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.C(").append(i).append(')').toString());
		}
	}

	String label;
	Surface owner;
	int offsetX;
	int offsetY;
	int flags;
	int depth;
	static int callCount;
	SceneUtil logger;
	int state;
	static int repaintCount;
	static int teakCount;
	static int pineCount;
	static int redrawCount;
	int value;

	// Splits the string at every occurrence of the separator character.
	static final String[] splitString(int i, String string, char c) {
		try {
			callCount++;
			int count = Framebuffer.countChar(false, c, string);
			// There is one slot per separator plus one for the text after the last. For "a,b,,c"
			// with ',' the count is 3 and the parts are "a", "b", "" and "c". A trailing separator
			// yields a final empty string.
			String[] strings = new String[count + 1];
			int partIndex = 0;
			int start = 0;
			if (i != -2242)
				pendingMode = 89;
			for (int found = 0; found < count; found++) {
				int pos = start;
				// The inner scan has no end bound, so it relies on count not exceeding the real
				// number of c in string; otherwise charAt throws and the error is wrapped.
				for (; ; pos++) {
					if (c == string.charAt(pos)) {
						strings[partIndex++] = string.substring(start, pos);
						start = 1 + pos;
						break;
					}
				}
			}
			strings[count] = string.substring(start);
			return strings;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.F(").append(i).append(',').append(string
							!= null ? "{...}" : "null").append(',').append(c).append(')').toString());
		}
	}

	static final void processQueue(int i) {
		try {
			DefCache def = (DefCache) StreamHolder.queue.takeFirst((byte) -13);
			// Walks the queue from takeFirst through popNode until it yields null. An entry with
			// pendingCount above 1 is reset to zero, stored in Model.cacheB under the timeStamp of
			// the first node after its list head, and then has its node list cleared, so that
			// first node must be a SceneObject4.
			for (; def != null; def = (DefCache) StreamHolder.queue.popNode((byte) 97)) {
				if (def.pendingCount > 1) {
					def.pendingCount = 0;
					Model.cacheB.put((((SceneObject4) def.nodes.head.next).timeStamp),
							16337, def);
					def.nodes.clearAll(74);
				}
			}
			redrawCount++;
			// Only an i of -3244 goes on to reset the counters and clear the caches; for that
			// value i ^ 0xffffbdf2 is 20134.
			if (i != -3244)
				return;
			MenuState.overflowCount = 0;
			DisplayMode.pendingUpdates = 0;
			TileRenderer4.cache.clearAll(i ^ 0xffffbdf2);
			RadixParser.cache.clearRing(30407);
			StreamHolder.queue.clearAll(47);
			ModelConfig2.dirty = false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.D(").append(i).append(')').toString());
		}
	}

	static final int getDisplayWidth(int i) {
		try {
			repaintCount++;
			// The returned value does not depend on i; only lastMode changes.
			if (i > -115)
				lastMode = 61;
			return SceneEntity.defaultType;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.A(").append(i).append(')').toString());
		}
	}

	static final boolean hasFlags(int i, int mask, byte b) {
		try {
			frameCount++;
			// When (b - 55) / 47 is zero, that is for b from 9 to 101, the modulo throws
			// ArithmeticException, which is wrapped.
			int unused = -104 % ((b - 55) / 47);
			// Only mask decides the answer: mask 0x80 shares a bit with 50560 (0xC580) and gives
			// true, while mask 1 gives false.
			if ((mask & 50560) == 0)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("dv.B(").append(i).append(',').append(mask).append
					(',').append(b).append(')').toString());
		}
	}

	static int instanceCount = 0;
	static int frameCount;

	/** Roll of the scene camera, as ViewState.applyParams last set it for the frame (the hover pick reads it). */
	static int cameraRoll;
}
