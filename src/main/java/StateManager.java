/**
 * Tracks the AccessList mode and clears the shared stateCache ring, which drawEntityLabel reads
 * NPCs from, on certain mode switches.
 */
final class StateManager {

	static WidgetDefaults       cache         = new WidgetDefaults(79, 10);
	static int            changeCount   = 0;
	static NodeRing2         stateCache   = new NodeRing2(64);

	public static void reset(int check) {
		try {
			if(check != -5458) {
				reset(-57);
			}

			cache = null;
			stateCache = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dfa.A(" + check + ')');
		}
	}

	final static void updateState(byte check) {
		try {
			++changeCount;
			// Clears on modes 1 or 3, or on a change into or out of 0: 2 to 0 clears, 2 to 4 does
			// not. lastMode is stored afterwards, so the test sees the old mode.
			if(AccessList.current == 1 || AccessList.current == 3 || AccessList.current != ModeState.lastMode && (AccessList.current == 0 || ModeState.lastMode == 0)) {
				LightingMap2.lastIndex = 0;
				CollisionRouteState.counter = 0;
				stateCache.clearRing(30407);
			}

			int unused = 86 / ((check - -60) / 34);
			ModeState.lastMode = AccessList.current;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dfa.B(" + check + ')');
		}
	}
}
