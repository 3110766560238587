/**
 * The toolkit option: which renderer the client draws with, 0 software and 1, 3 and 5 the
 * hardware toolkits that Rasterizer3.isSupportedFormat accepts. Other options check it, since
 * some of their settings need a hardware toolkit.
 */
final class ToolkitOption extends Base {
	static int checkCount;

	ToolkitOption(int value, Context context) {
		super(value, context);
	}

	ToolkitOption(Context context) {
		super(context);
	}

	/** The software toolkit, which every machine can run. */
	final int getDefault(int guard) {
		return 0;
	}

	/** Any value outside 0..5 goes back to the software toolkit. */
	final void update(int guard) {
		checkCount++;
		if (value < 0 || value > 5) {
			value = getDefault(guard);
		}
	}

	/** The toolkit can always be chosen, whichever the other options are. */
	final boolean isReady(int guard) {
		return true;
	}
}
