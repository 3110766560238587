/**
 * Draws clipped rectangular frames into the rows of ViewportSetup.cache, and runs the end-of-load
 * pass that drops stale entries from StateManager.stateCache and checks its consistency.
 * fillRegion clamps each edge to ClipBounds and fills the top, bottom and side bands with
 * Blitter.fillRow. finishLoad resets the load counters, advances Frame2.cycle and decodes updates,
 * then prunes and verifies when asked. The remaining statics are buffers that clearRefs releases.
 */
final class ScanlineRenderer {
	static WidgetDefaults canvas;
	static int loadCount;
	static int[] scratch;
	static int[] rowBuffer;
	static int fillCount;

	// Fills a rectangular frame whose border is inset pixels wide.
	static final void fillRegion(int colour, int y, int x, byte mode, int inset, int xEnd, int yStart) {
		try {
			fillCount++;
			int clampedYStart = IntMath.clamp(yStart, ClipBounds.bottom, ClipBounds.top, 13094);
			int clampedY = IntMath.clamp(y, ClipBounds.bottom, ClipBounds.top, 13094);
			int clampedX = IntMath.clamp(x, ClipBounds.right, ClipBounds.left, 13094);
			int clampedXEnd = IntMath.clamp(xEnd, ClipBounds.right, ClipBounds.left, 13094);
			int clampedYInner = IntMath.clamp(yStart + inset, ClipBounds.bottom, ClipBounds.top, 13094);
			int clampedYOuter = IntMath.clamp(y - inset, ClipBounds.bottom, ClipBounds.top, 13094);
			// The top band covers rows yStart up to yStart + inset, exclusive; with yStart 10, y
			// 50 and inset 2, it fills rows 10 and 11.
			for (int row = clampedYStart; row < clampedYInner; row++) {
				Blitter.fillRow(colour, clampedX, clampedXEnd, -22816, ViewportSetup.cache[row]);
			}
			if (mode >= -48) {
				rowBuffer = null;
			}
			// The bottom band runs downward from y while the row stays above y - inset, which
			// gives rows 50 and 49 in the same example.
			for (int yRow = clampedY; clampedYOuter < yRow; yRow--) {
				Blitter.fillRow(colour, clampedX, clampedXEnd, -22816, ViewportSetup.cache[yRow]);
			}
			int innerX = IntMath.clamp(x + inset, ClipBounds.right, ClipBounds.left, 13094);
			int innerXEnd = IntMath.clamp(xEnd - inset, ClipBounds.right, ClipBounds.left, 13094);
			// The remaining rows, 12 through 48 in that example, get only the left strip from x to
			// x + inset and the right strip from xEnd - inset to xEnd, which leaves the middle
			// open.
			for (int innerRow = clampedYInner; clampedYOuter >= innerRow; innerRow++) {
				int[] line = ViewportSetup.cache[innerRow];
				Blitter.fillRow(colour, clampedX, innerX, -22816, line);
				Blitter.fillRow(colour, innerXEnd, clampedXEnd, -22816, line);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gka.C(" + colour + ',' + y + ',' + x + ',' + mode + ',' + inset + ',' + xEnd + ',' + yStart + ')'));
		}
	}

	static final void finishLoad(boolean z) {
		try {
			ActionQueue.stateIndex = 0;
			// removedCount is zeroed before the decode calls, so the loop below runs only over
			// indices counted after this point.
			Loader.removedCount = 0;
			Frame2.cycle++;
			loadCount++;
			EntityModel.decodeUpdates(-4);
			BufferPool2.update(2);
			BufferPool2.decodeBlocks(1);
			boolean regenerateCache = false;
			// With z false, only the per-tick update runs, and pruning and the consistency checks
			// are skipped.
			if (!z) {
				return;
			}
			for (int i = 0; i < Loader.removedCount; i++) {
				int id = Index.removed[i];
				HeightSource holder = (HeightSource) StateManager.stateCache.get(115, id);
				RenderState3 renderState = holder.mobile;
				if (ModelConfig2.menuOpen && Validator.isValid(127, id)) {
					IntParser.reset((byte) 127);
				}
				// An entry whose lastCycle differs from the cycle just started was not refreshed
				// by this load, so its model is cleared and its holder unlinked.
				if (~renderState.lastCycle != ~Frame2.cycle) {
					if (renderState.model.isLoaded(0)) {
						Interaction.clear(renderState, -12);
					}
					renderState.setModel((byte) -125, null);
					regenerateCache = true;
					holder.unlink(102);
				}
			}
			// The live nodes are recounted into lastIndex and copied into TrigTables.entries only
			// after a removal; the checks below read both.
			if (regenerateCache) {
				LightingMap2.lastIndex = StateManager.stateCache.countNodes((byte) 124);
				StateManager.stateCache.collectNodes(TrigTables.entries, -1);
			}
			// Each check below throws a RuntimeException naming the mismatch, and the catch then
			// wraps it.
			if (DefinitionReader.objectCache.position != FrameSequence.size) {
				throw new RuntimeException(new StringBuffer("gnp1 pos:").append(DefinitionReader.objectCache.position).append(" psize:").append(FrameSequence.size).toString());
			}
			for (int i = 0; CollisionRouteState.counter > i; i++) {
				if (StateManager.stateCache.get(95, NpcList.indices[i]) == null) {
					throw new RuntimeException(new StringBuffer("gnp2 pos:").append(i).append(" size:").append(CollisionRouteState.counter).toString());
				}
			}
			if (LightingMap2.lastIndex - CollisionRouteState.counter != 0) {
				throw new RuntimeException(new StringBuffer("gnp3 mis:").append(-CollisionRouteState.counter + LightingMap2.lastIndex).toString());
			}
			for (int i = 0; i < LightingMap2.lastIndex; i++) {
				if (TrigTables.entries[i].mobile.lastCycle != Frame2.cycle) {
					throw new RuntimeException(new StringBuffer("gnp4 uk:").append(TrigTables.entries[i].mobile.index).toString());
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gka.A(" + z + ')'));
		}
	}

	public static void clearRefs(byte b) {
		try {
			rowBuffer = null;
			scratch = null;
			canvas = null;
			if (b == 76) {
				return;
			}
			canvas = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gka.B(" + b + ')'));
		}
	}

	static {
		scratch = new int[14];
		canvas = new WidgetDefaults(29, 2);
		rowBuffer = new int[14];
	}
}
