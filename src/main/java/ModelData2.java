/*
 * Measures rendering speed by drawing one benchmark model many times in a triangular grid until a
 * time limit passes, and keeps a few shared model slots. runBenchmark first makes the settings'
 * render mode match the one asked for, then sets up camera, projection and lighting before its
 * draw loop, turning any failure there into -1. copyArray returns a new array holding the first
 * length values of source.
 */
import java.awt.Dimension;

final class ModelData2 {

	// Draws a grid of models until the time limit passes and returns the frames per second, or -1 on failure.
	static final int runBenchmark(int timeLimit, byte flag, int renderMode) {
		boolean didFinish = client.reentryFlag != 0;
		try {
			benchCount++;
			// Returns 1 without drawing when benchmarkModel is -1, and returns 114 for any flag other
			// than -87.
			if (ViewRenderState.benchmarkModel == -1) {
				return 1;
			}
			if (flag != -87) {
				return 114;
			}

			// One switch is attempted; a mode that still differs afterwards means the switch
			// failed, so -1 comes back before any drawing.
			if (ColorTable.settings.renderMode.getValue(43) != renderMode) {
				NormalY.setRenderMode(TextStrings.loading.get(LanguageConfig.languageId, (byte) 73), -2, true, renderMode);
				if (ColorTable.settings.renderMode.getValue(43) != renderMode) {
					return -1;
				}
			}

			try {
				Dimension size = CharIndexTable.canvasHandle.getSize();
				LoadingScreen.show(0, true, TextStrings.loading.get(LanguageConfig.languageId, (byte) 124), RenderSlot.renderer, Context.loadedFont, Tracker.current);
				ModelMesh mesh = GrowableStringArray.loadMesh(ViewRenderState.benchmarkModel, SettingsTable.activeTarget, 0, true);
				long time = Clock.getAdjustedTime(false);
				RenderSlot.renderer.resetClip();
				ResourceTracker.benchmarkCamera.setRotation(0, ColourLayerImpl.yaw, 0);
				RenderSlot.renderer.setCamera(ResourceTracker.benchmarkCamera);
				RenderSlot.renderer.setProjection(size.width / 2, size.height / 2, 512, 512);
				RenderSlot.renderer.setAmbient(1.0F);
				RenderSlot.renderer.setSun(16777215, 0.5F, 0.5F, 20.0F, -50.0F, 30.0F);
				Model model = RenderSlot.renderer.createModel(mesh, 2048, 64, 64, 768);
				int totalFrames = 0;
				int frame = 0;
				// With the reentry flag clear, each frame fills rows 15 down to 0, row r holding r
				// + 1 models, so 136 per frame, for at most 500 frames; the loop ends early once
				// elapsed time reaches timeLimit.
				boolean checkFrame = !didFinish;

				outer:
				while (true) {
					if (!checkFrame) {
						RenderSlot.renderer.clear(0);
						RenderSlot.renderer.clearDepthBuffer();

						int row = 15;
						boolean checkRow = !didFinish;

						rows:
						while (true) {
							if (checkRow) {
								if (row < 0) {
									frame++;
									checkFrame = true;
									continue outer;
								}
								checkRow = false;
								continue;
							}

							int column = 0;
							boolean checkColumn = !didFinish;

							while (true) {
								if (checkColumn) {
									if (row < column) {
										row--;
										checkRow = true;
										break;
									}
									checkColumn = false;
									continue;
								}

								// The x offset centres each row: for row 15, columns 0 to 15 sit
								// from -7.5 to 7.5 units, and higher rows lie farther out in z.
								Component2.frame.plotPixel((int) (TileMetrics.unit * (-(row / 2.0F) + column)), 0, TileMetrics.unit * (1 + row));
								totalFrames++;
								model.attachModelAt(Component2.frame, null, 0);
								// The complemented compare holds when elapsed time is at least
								// timeLimit; breaking rows falls to the final break, which ends
								// the outer loop.
								if (~(long) timeLimit >= ~(-time + Clock.getAdjustedTime(false)) && !didFinish) {
									break rows;
								}

								column++;
								checkColumn = true;
							}
						}
					} else if (frame < 500) {
						checkFrame = false;
						continue;
					}
					break;
				}

				RenderSlot.renderer.endFrame();
				// totalFrames counts models drawn, not screen frames, so this is models per 1000
				// clock units; e.g. 6800 models over 2000 units gives 3400. A zero elapsed time
				// throws here and the catch returns -1.
				long fps = 1000 * totalFrames / (Clock.getAdjustedTime(false) + -time);
				RenderSlot.renderer.clear(0);
				RenderSlot.renderer.clearDepthBuffer();
				return (int) fps;
			} catch (Throwable t) {
				t.printStackTrace();
				return -1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.B(" + timeLimit + ',' + flag + ',' + renderMode + ')');
		}
	}

	final static float[] copyArray(int length, float[] source, byte flag) {
		try {
			// Any flag of 101 or less calls runBenchmark with flag 99, which returns 1 or 114
			// before drawing anything.
			if (flag <= 101) {
				runBenchmark(-52, (byte) 99, 47);
			}
			copyCount++;
			float[] copy = new float[length];
			ArrayUtil.copyFloats(source, 0, copy, 0, length);
			return copy;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.C(" + length + ',' + (source != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	protected ModelData2() {
	}

	public static void reset(boolean keepMode) {
		try {
			modelCache = null;
			if (!keepMode) {
				mode = 66;
			}
			activeWidget = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oj.A(" + keepMode + ')');
		}
	}

	ModelData2(long startTime, int[] colors, short[] vertices, short[] triangleColors) {
		try {
			// The arrays are kept by reference: vertices lands in indices and triangleColors in
			// heights.
			indices = vertices;
			heights = triangleColors;
			this.colors = colors;
			this.startTime = startTime;
		} catch (RuntimeException e) {
			throw ErrorWrapper
				.wrap(e, "oj.<init>(" + startTime + ',' + (colors != null ? "{...}" : "null") + ',' + (vertices != null ? "{...}" : "null") + ',' + (triangleColors != null ? "{...}" : "null") + ')');
		}
	}

	int[] colors;
	long startTime;
	static int benchCount;
	static int copyCount;
	short[] heights;
	static int mode;
	short[] indices;
	static CacheEntry[] modelCache;
	static ObjectDef activeWidget = null;
}
