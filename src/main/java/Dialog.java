/**
 * Dialog is a ComponentBase that stores an index and reports ElementTags.dialogTag as its state,
 * but most of its code manages static fields that every instance shares. setContext puts a
 * graphics context and an archive cache into other classes, reset drops the shared caches and
 * arrays, and getState can drop itemCache. Each method catches any RuntimeException and rethrows
 * it through ErrorWrapper.wrap, labelled with the method and its arguments, where objects show
 * only as null or {...}.
 */
final class Dialog extends ComponentBase {
	public final VersionTag getState(byte b) {
		try {
			// Any argument other than 41 sets the shared itemCache to null, which every Dialog and
			// every other reader of that field then sees.
			if (b != 41)
				itemCache = null;
			callCount++;
			return ElementTags.dialogTag;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("ea.E(").append(b).append(')').toString());
		}
	}

	static final void setContext(ArchiveCache2 archivecache2, boolean bool,
			GraphicsContext graphicscontext) {
		try {
			// Passing false overwrites the shared clientCycle with -76 before the context is
			// installed.
			if (!bool)
				clientCycle = -76;
			// totalCount counts every call, whatever bool is.
			totalCount++;
			ContextHolder.graphics = graphicscontext;
			ResourceSlot.pool = archivecache2;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("ea.A(").append(archivecache2 != null ? "{...}" : "null").append
					(',').append(bool).append(',').append(graphicscontext != null
							? "{...}" : "null").append(')').toString());
		}
	}

	public static void reset(boolean bool) {
		try {
			// Static initializers run once per class load, so after reset these fields stay null
			// until some code assigns them again.
			buffer = null;
			levelOffsets = null;
			if (bool)
				levelOffsets = null;
			secondaryCache = null;
			primaryCache = null;
			itemCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("ea.B(").append(bool).append(')').toString());
		}
	}

	Dialog(int id, SceneUtil logger, Surface owner, int x, int y, int index) {
		super(id, logger, owner, x, y);
		try {
			this.index = index;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("ea.<init>(").append(id).append(',').append(logger
							!= null ? "{...}" : "null").append(',').append
					(owner != null ? "{...}" : "null").append(',').append(x).append(',').append
					(y).append(',').append(index).append(')').toString());
		}
	}

	static WidgetDefaults primaryCache = new WidgetDefaults(12, 8);
	public static int clientCycle = 0;
	static int callCount;
	static int totalCount;
	int index;
	static StringHelper secondaryCache = new StringHelper(10, 4);
	static NodeList itemCache = new NodeList();
	static int[] levelOffsets = { 104, 120, 136, 168 };
	static boolean enabled = false;
	static int[] buffer = new int[5];
	static int bufferIndex = 0;
}
