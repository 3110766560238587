/**
 * Static helpers that count calls and forward events. dispatch compares coordinates with
 * ClipBounds to pick between a checked call and an unclipped render call. notifyListener queues an
 * entry looked up by key. handleEvent creates a scene location and hands the given TextureData to
 * it according to its runtime type. Each method returns early unless its flag argument has the
 * expected value, and wraps runtime failures with ErrorWrapper, tagged with its arguments.
 */
final class EventRouter {
	static int eventTotal;
	int pendingStart;
	static int notifyTotal;
	static int dispatchCount;
	int pendingEnd;
	static int dispatchTotal = 0;
	static SceneUtil cache = new SceneUtil();
	int pendingCount;

	public static void clearCache(int code) {
		try {
			cache = null;
			if (code == -2)
				;
			else
				cache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cw.C(" + code + ')');
		}
	}

	static final void dispatch(int slot, byte flag, int sub, int kind, int lo, int hi) {
		try {
			if (flag != -87)
				return;
			dispatchCount++;
			// values outside the current bounds take the checked path
			if (~kind > ~ClipBounds.left || ClipBounds.right < lo || slot < ClipBounds.top
					|| ClipBounds.bottom < hi)
				PacketOpcode36.collectIndices(kind, false, slot, lo, hi, sub);
			else
				UnclippedRenderer.render(hi, sub, false, lo, kind, slot);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("cw.A(" + slot + ',' + flag + ',' + sub + ',' + kind + ','
					+ lo + ',' + hi + ')'));
		}
	}

	static final void notifyListener(int key, int tag) {
		try {
			notifyTotal++;
			if (tag != -6746)
				return;
			AccessList.lookup(53, (long) key, 11).queue(0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("cw.D(" + key + ',' + tag + ')'));
		}
	}

	static final void handleEvent(int id, int row, int layer, int col, byte flag, TextureData data) {
		try {
			if (flag >= -12)
				return;
			eventTotal++;
			// Skips the outer ring: row must lie in 1..poolSize-2 and col in 1..height-2, since
			// ~row > -2 means row < 1.
			if (~row > -2 || col < 1 || row > ByteCodec.poolSize - 2 || col > -2 + Bounds.height)
				return;
			if (Scene.main == null)
				return;
			Interactive target = Scene.main.createLoc(row, 7, col, layer, id);
			if (target == null)
				return;
			// Only the listed types receive the data and other locations are ignored. Ground
			// decorations alone pass false to setSource.
			if (target instanceof WidgetView)
				((WidgetView) target).attachChannel((byte) -65, data);
			else if (target instanceof DynamicWallDecoration)
				((DynamicWallDecoration) target).player.setSource(data, true);
			else if (target instanceof SceneObject2)
				((SceneObject2) target).setSource(data, true);
			else if (target instanceof DynamicGroundDecoration)
				((DynamicGroundDecoration) target).player.setSource(data, false);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("cw.B(" + id + ',' + row + ',' + layer + ',' + col + ',' + flag + ','
							+ (data != null ? "{...}" : "null") + ')'));
		}
	}

	public EventRouter() {
	}
}
