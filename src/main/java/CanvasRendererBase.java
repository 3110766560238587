import java.awt.Canvas;
import java.awt.Dimension;

abstract class CanvasRendererBase extends ListNode {

	static WidgetDefaults canvasCache;

	/**
	 * Drops a finished or failed request: it leaves the loader's table and any request queue it
	 * waits in. The queue link is dropped under GridSize.lock, which the disk worker pops under.
	 */
	final void release(byte unused) {
		unlink(30305);
		synchronized (GridSize.lock) {
			unlinkSecondary(1);
		}
	}

	static {
		canvasCache = new WidgetDefaults(86, -1);
	}

	public static void resetCanvas(boolean dummy) {
		try {
			// canvasCache is cleared either way; mode becomes 35 only for false.
			canvasCache = null;
			if (dummy) {
				return;
			}
			mode = 35;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uc.F(" + dummy + ')');
		}
	}

	/**
	 * Puts back the camera and projection that NodeCursor.loadScene saved before it set up its
	 * own view: the camera copy in Scene.current and the projection centre and scales
	 * (ClipState.projectionCenterX, Viewport.x, DepthState.zValue, BitUtil2.count). The guard is not used.
	 */
	static final void resetView(int guard) {
		RenderSlot.renderer.setCamera(Scene.current);
		RenderSlot.renderer.setProjection(ClipState.projectionCenterX, Viewport.x, DepthState.zValue, BitUtil2.count);
	}

	/** The value the occluder counts restart from when SceneHelper2.initWorld makes fresh lists (0). */
	static int baseline;
	static int xCallCount;
	static int createCount;
	static int mode;
	boolean focused;
	boolean visible;
	/**
	 * Volatile, so a change written by another thread is seen by a loop polling it.
	 */
	volatile boolean running = true;
	abstract int computeOffset(int dummy);

	static int yCallCount;

	/**
	 * The game this client runs (HandleResource.currentGame, which the "game" parameter picks), as
	 * RenderSlot.update compares it with GameState.PLAYING; Context.getDriver answers the same for
	 * the options that ask their Context. The flag is not used.
	 */
	static final Flags3 currentGame(boolean unused) {
		return HandleResource.currentGame;
	}

	static final void refreshDisplay(int dummy) {
		try {
			yCallCount++;
			RenderSlot.renderer.setRenderTarget(SceneTargets.main);
			// select always runs; configure runs only for 21072.
			if (dummy != 21072) {
				return;
			}
			RenderSlot.renderer.setThreadRenderHints(AmbientLight.level, LightOrigin.x, SceneDepth.z, BitUtil2.mask);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uc.G(" + dummy + ')');
		}
	}

	abstract byte[] readBytes(byte dummy);

	static final RenderBase createRenderer(ArchiveCache2 cache, int target, byte dummy,
			GraphicsContext quality, int id, Canvas canvas) {
		try {
			createCount++;
			// The divisor is zero for dummy in -92..-24, which throws ArithmeticException.
			int dummy2 = -59 / ((-58 - dummy) / 35);
			int width = 0;
			int height = 0;
			// A null canvas yields a 0x0 size.
			if (canvas != null) {
				Dimension size = canvas.getSize();
				width = size.width;
				height = size.height;
			}
			return RenderBase.create(-1, canvas, height, target, id, cache, width, quality);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"uc.H(" + (cache != null ? "{...}" : "null") + ',' + target + ',' + dummy + ','
							+ (quality != null ? "{...}" : "null") + ',' + id + ','
							+ (canvas != null ? "{...}" : "null") + ')');
		}
	}

	static boolean paused = false;

	public CanvasRendererBase() {
	}
}
