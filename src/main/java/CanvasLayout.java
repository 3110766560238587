/**
 * Lays the canvas out for the resizable display modes (every mode but the fixed one, 1): the
 * canvas takes the whole area the frame or applet gives (SlotTable.resetTimer by
 * NativeHeapCache.viewHeight, measured by the callers), so no margin is left around it.
 */
final class CanvasLayout {
	/**
	 * As an int, it wraps to negative after 2147483647 layouts.
	 */
	static int updateCount;

	/** Sets the canvas size and offsets; the argument is not used. */
	static final void update(int unused) {
		updateCount++;
		LayerState.canvasWidth = SlotTable.resetTimer;
		CacheRegistry.canvasHeight = NativeHeapCache.viewHeight;
		// Both go back to 0 on every layout, whatever they held before.
		FrameRegistry.pendingCount = 0;
		Node.queueMode = 0;
	}
}
