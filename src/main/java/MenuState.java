final class MenuState extends BaseRenderer2 {
	static WidgetDefaults buffer;
	static int stateFlag;
	static int openCount;
	static int closeCount;
	static int resetCount;
	static int spareCount;
	static int drawCount;
	static int visibleCount;
	static int clickCount;
	static WidgetDefaults menuDefaults;

	final void update(int i) {
		try {
			// Any i but 23363 drops menuDefaults.
			if (i != 23363)
				menuDefaults = null;
			closeCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.A(" + i + ')');
		}
	}

	final void configureFlags(boolean secondary, boolean flag) {
		try {
			resetCount++;
			// A false secondary always sets stateFlag to -63, since state 116 is nonzero.
			if (!secondary)
				setBounds(104, 116, 105);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.E(" + secondary + ',' + flag + ')');
		}
	}

	final void setBounds(int first, int state, int last) {
		try {
			openCount++;
			if (state != 0)
				stateFlag = -63;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.B(" + first + ',' + state + ',' + last + ')');
		}
	}

	public static void releaseStatics(int i) {
		try {
			buffer = null;
			if (i == 6)
				menuDefaults = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.D(" + i + ')');
		}
	}

	final void configure(int i, boolean flag) {
		try {
			clickCount++;
			// An i above -126 clears buffer but keeps menuDefaults, which only i == 6 releases.
			if (i > -126)
				releaseStatics(-89);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.G(" + i + ',' + flag + ')');
		}
	}

	final boolean isVisible(byte b) {
		try {
			visibleCount++;
			if (b <= 16)
				isVisible((byte) 17);
			// Always reports false.
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.I(" + b + ')');
		}
	}

	final void draw(boolean s, RenderTarget target, int size) {
		try {
			// The target is bound to slot 0 on every call; the size is applied only when s is
			// true.
			owner.bind(0, target);
			if (s) {
				drawCount++;
				owner.setSize(0, size);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iea.C(" + s + ',' + (target != null ? "{...}" : "null") + ',' + size + ')');
		}
	}

	MenuState(RenderContext context) {
		super(context);
	}

	static {
		menuDefaults = new WidgetDefaults(42, 6);
		buffer = new WidgetDefaults(120, -1);
		stateFlag = 0;
		openCount = 0;
		closeCount = 0;
		resetCount = 0;
		spareCount = 0;
		drawCount = 0;
		visibleCount = 0;
		clickCount = 0;
	}
	/** Number of height levels of a particle field. */
	static int levelCount;
	/** Number of entries in the open menu. */
	static int overflowCount;
	/** Number of planes of the scene; initWorld sets it. */
	static int planeCount;
	/** Plane below which objects are placed. */
	static int planeLimit;
	/** Set once a hover was handled this tick. */
	static boolean hoverHandled;
	/** Width of the open menu. */
	static int width;
	/** Last plane (exclusive) the packet decoder walks. */
	static int maxIndex;
	/** Number of planes of the active scene tiles. */
	static int tileCount;
}
