/**
 * Holds a flags bitmask that four predicates test, one each for bits 0x1, 0x2, 0x4 and 0x8. Each
 * predicate first checks its guard argument: isFlag1Set needs more than 63, isFlag4Set exactly 256
 * and isFlag8Set exactly 43, and each returns false otherwise. reportClick dispatches a pending
 * click according to SceneNode.slotCount and then resets the shared selection state.
 */
abstract class FlagHolder {

	final boolean isFlag1Set(int flagCheck) {
		try {
			++flagCountF;
			if (flagCheck <= 63)
				return false;
			if ((flags & 0x1) == 0)
				return false;
			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qa.E(" + flagCheck + ')');
		}
	}

	final boolean isFlag2Set(byte flagCheck) {
		try {
			if (flagCheck >= -25)
				isFlag2Set((byte) 95);
			++checkFlag256;
			if ((flags & 0x2) == 0)
				return false;
			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qa.D(" + flagCheck + ')');
		}
	}

	final boolean isFlag4Set(int flagCheck) {
		try {
			++flagCountC;
			if (flagCheck != 256)
				return false;
			if ((flags & 0x4) == 0)
				return false;
			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qa.F(" + flagCheck + ')');
		}
	}

	final boolean isFlag8Set(byte flagCheck) {
		try {
			++flagCountB;
			if (flagCheck != 43)
				return false;
			if ((flags & 0x8) == 0)
				return false;
			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qa.G(" + flagCheck + ')');
		}
	}

	static void reportClick(byte clickType, int x, int y) {
		boolean flag = client.reentryFlag != 0;
		try {
			flagCountE++;
			clickHandling: {
				// A slotCount of 1 goes to handleMenuAction. With 2 and the overlay on, the
				// dispatch coordinates are shifted by the polled offsets, and without the overlay
				// x and y are passed unchanged. Any other count dispatches nothing.
				if (SceneNode.slotCount != 1) {
					if (SceneNode.slotCount == 2) {
						if (AbstractRenderer.overlayEnabled) {
							ClickDispatcher.dispatch(clickType ^ 0x3c0e,
									(x + PacketHandler
											.pollState(clickType ^ 0x6a)),
									(y + (MinimapRenderer
											.getModeValue(16383))));
							if (!flag)
								break clickHandling;
						}
						ClickDispatcher.dispatch(15460, x, y);
						if (flag)
							Resampler.handleMenuAction(2, GL.selectedEntry, x, y);
					}
				} else
					Resampler.handleMenuAction(2, GL.selectedEntry, x, y);
			}
			if (clickType != 106)
				reportClick((byte) -47, -109, -23);
			// Clearing the selection and the slot count after dispatch means a pending click is
			// handled once.
			GL.selectedEntry = null;
			SceneNode.slotCount = 0;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qa.H(" + clickType + ',' + x + ','
					+ y + ')');
		}
	}

	static int checkFlag256 = 0;
	static int flagCountF;
	static int flagCountB = 0;
	static int flagCountC = 0;
	static int flagCountE;

	public FlagHolder() {
		/* empty */
	}

	int flags;
	int slotG;
	int slotD;
}
