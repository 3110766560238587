/**
 * Owns ten render-stage objects built around one GlRenderer and switches between them, tracking
 * which one is current along with the last order and limit applied. Slot 0 means no stage and is
 * never filled. A forced switch sets the high bit of the slot number, which is masked off with &
 * 2147483647 whenever the array is indexed. update ends the old stage, begins the new one and
 * applies its parameters; when the same slot repeats, it re-applies them only if their values
 * changed. drawMinimap is a separate static routine that draws a scaled map image, a viewport box
 * and pulsing markers.
 */
final class SlotManager {
	static int renderCalls;
	
	private GlRenderer context;
	
	static int checkCalls;
	
	/**
	 * For state 2, only flags 0 and 2 pass; every other state returns true.
	 */
	static final boolean validate(int state, int flag) {
		try {
			if (state == 2) {
				checkCalls++;
				if (~flag != -1 && flag != 2)
					return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pfa.F(" + state + ',' + flag + ')'));
		}
	}
	
	final boolean dispatch(int mode, ActorPool pool, int slot) {
		try {
			drawCalls++;
			// Returns false without dispatching when the requested slot is already current or no
			// stage is active. Otherwise the current stage receives the call, not the requested one.
			if (slot == currentSlot || currentSlot == 0)
				return false;
			slots[currentSlot & 2147483647].onLayerChange(pool, -1, mode);
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pfa.D(" + mode + ',' + (pool != null ? "{...}" : "null") + ',' + slot + ')'));
		}
	}
	
	public static void clearPending(int mode) {
		try {
			if (mode != 4)
				clearPending(-28);
			pendingCommand = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pfa.C(" + mode + ')'));
		}
	}
	
	private int currentSlot = 0;
	
	static int updateCalls;
	static int probeCalls;
	
	private BaseState[] slots;
	static long hashSeed = 1L;
	
	private StageResources tracker;
	
	final void update(int order, boolean enabled, int slot, int limit, boolean force, int salt) {
		try {
			updateCalls++;
			if (salt != -10)
				probeSlot(-54, -16);
			// When this leaves enabled false, slots 4, 8 and 9 are all replaced, and a request for
			// slot 4 also has its order replaced by limit.
			enabled &= context.isSupported();
			// Unsupported stages fall back to slot 2
			if (!enabled && (slot == 4 || ~slot == -9 || ~slot == -10)) {
				if (slot == 4)
					order = limit;
				slot = 2;
			}
			// Forcing turns the slot into a different value, so a forced call for the current
			// stage still ends and restarts it: with current slot 5, a forced slot 5 becomes
			// 0x80000005, which is not equal to 5.
			if (~slot != -1 && force)
				slot |= -2147483648;
			if (slot == currentSlot) {
				if (currentSlot != 0) {
					slots[currentSlot & 2147483647].updateCounter(force, 0);
					// These tests mean limit != lastLimit or order != lastOrder, so an identical
					// repeat call only updates the counter.
					if (~limit != ~lastLimit || order != lastOrder) {
						slots[currentSlot & 2147483647].applyPass(order, limit, salt ^ -14100);
						lastOrder = order;
						lastLimit = limit;
					}
				}
			} else {
				if (~currentSlot != -1)
					slots[currentSlot & 2147483647].endPass(salt ^ -11);
				if (slot != 0) {
					slots[slot & 2147483647].beginPass(force, false);
					slots[2147483647 & slot].updateCounter(force, salt ^ -10);
					slots[slot & 2147483647].applyPass(order, limit, 14106);
				}
				lastLimit = limit;
				lastOrder = order;
				currentSlot = slot;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pfa.E(" + order + ',' + enabled + ',' + slot + ',' + limit + ',' + force + ',' + salt + ')'));
		}
	}
	
	static final void drawMinimap(int width, int height, int x, int y, int pad, RenderBase renderer) {
		int reentry = client.reentryFlag;
		try {
			renderCalls++;
			renderer.setClipRect(y, x, width + y, x + height);
			renderer.drawShape(height, x, width, y, -16777216, 1);
			// Until progress reaches 100 (the ~progress > -101 test means progress < 100), only
			// the background shape is drawn.
			if (~ArrayPool.progress > -101)
				return;
			float aspect = (float) GLContext.mapHeight / GLContext.mapWidth;
			int w2 = width;
			int h2 = height;
			// The map is fitted inside the box keeping its shape: a map twice as wide as tall
			// (aspect 0.5) in a 100 by 100 box gets h2 = 50 and w2 = 100, and x is then offset by
			// (100 - 50) / 2 = 25 to centre it.
			if (!(aspect < 1.0F)) {
				w2 = (int) (height / aspect);
				if (reentry != 0)
					h2 = (int) (width * aspect);
			} else
				h2 = (int) (width * aspect);
			y += (width + -w2) / 2;
			x += (-h2 + height) / 2;
			// The map image is captured once and reused until the requested box size changes.
			if (PanelCache.surface == null || width != PanelCache.surface.getWidth()
					|| height != PanelCache.surface.getHeight()) {
				GLContext.setViewport(GLContext.mapX, GLContext.mapY + GLContext.mapHeight,
						GLContext.mapX - -GLContext.mapWidth, GLContext.mapY, y, x, y + w2, h2 + x);
				GLContext.renderTo(renderer);
				PanelCache.surface = renderer.copyRegion(y, x, w2, h2, false);
			}
			PanelCache.surface.draw(y, x);
			int boxWidth = w2 * WidgetPanel.viewWidth / GLContext.mapWidth;
			int boxHeight = (SolidStroke.viewHeight * h2) / GLContext.mapHeight;
			int boxX = y + (CachedItem.viewX * w2) / GLContext.mapWidth;
			// This simplifies to x + h2 - boxHeight - viewY*h2/mapHeight, so the box position is
			// measured up from the bottom edge of the map image.
			int boxY = -((SpriteSession.viewY * h2) / GLContext.mapHeight) + (x - (-h2 - -boxHeight));
			if (pad >= -118)
				clearPending(-97);
			int boxColor = -1996554240;
			if (GameState.focused == HandleResource.currentGame)
				boxColor = -1996488705;
			renderer.fillRect(boxX, boxY, boxWidth, boxHeight, boxColor, 1);
			renderer.drawRect(boxX, boxY, boxWidth, boxHeight, boxColor, 0);
			if (~HighlightState.remaining < -1) {
				// Marker alpha rises and falls over the pulse cycle
				int alpha;
				// With pulse running from 0 to 100, alpha rises to 250 at pulse 50 and falls back
				// to 0; pulse 80 gives 100.
				if (Audio.pulse > 50) {
					alpha = 5 * (-Audio.pulse + 100);
					if (reentry != 0)
						alpha = 5 * Audio.pulse;
				} else
					alpha = 5 * Audio.pulse;
				Node2 marker = (Node2) GLContext.markers.popLast((byte) -86);
				boolean checkNext;
				if (reentry != 0)
					checkNext = false;
				else
					checkNext = true;
				for (;;) {
					if (checkNext) {
						if (marker == null)
							break;
						checkNext = false;
					} else {
						SceneObjectDef def = MapFunctions.loader.get(124, marker.id);
						do {
							if (ObjectFilter.isDrawable(def, 1)) {
								if (~marker.id == ~SceneLayer.selectedId) {
									int markerX = y + (w2 * marker.x) / GLContext.mapWidth;
									// Marker y is flipped against mapHeight like the box, and the
									// 4 by 4 square is shifted by 2 to centre it on the point; the
									// shift count in the colour masks to 24, which puts alpha in
									// the top byte.
									renderer.drawShape(4,
											(GLContext.mapHeight - marker.y) * h2 / GLContext.mapHeight + x - 2,
											4, -2 + markerX, alpha << 299999672 | 16776960, 1);
									if (reentry == 0)
										break;
								}
								// Reached only when the marker is not the selected id;
								// ~selectedGroup != 0 means selectedGroup != -1.
								if (~Tracker.selectedGroup != 0 && ~def.category == ~Tracker.selectedGroup) {
									int markerX = (marker.x * w2) / GLContext.mapWidth + y;
									renderer.drawShape(4,
											h2 * (-marker.y + GLContext.mapHeight) / GLContext.mapHeight + x - 2,
											4, -2 + markerX, alpha << 1054310296 | 16776960, 1);
								}
							}
						} while (false);
						marker = (Node2) GLContext.markers.advanceCursor(-19);
						checkNext = true;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pfa.A(" + width + ',' + height + ',' + x + ',' + y + ',' + pad + ',' + (
							renderer != null ? "{...}" : "null") + ')'));
		}
	}
	
	private int lastLimit = 0;
	
	EnvironmentMapEffect primarySlot;
	
	static int drawCalls;
	
	static Command pendingCommand;
	
	final boolean probeSlot(int index, int flag) {
		try {
			probeCalls++;
			if (flag != 9)
				validate(90, -9);
			return slots[index].renderFrame(true);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pfa.B(" + index + ',' + flag + ')'));
		}
	}
	
	private int lastOrder = 0;
	
	SlotManager(GlRenderer context) {
		try {
			this.context = context;
			tracker = new StageResources(context);
			slots = new BaseState[10];
			slots[1] = new PlainStage(context);
			slots[2] = new PassStage(context, tracker);
			slots[4] = new SkyRenderer(context, tracker);
			slots[5] = new TexGenState(context, tracker);
			slots[6] = new PlainStage(context);
			slots[7] = new GlRenderer2(context);
			slots[3] = primarySlot = new EnvironmentMapEffect(context);
			slots[8] = new ExtendedStage(context, tracker);
			slots[9] = new ExtendedStage(context, tracker);
			// Optional stages fall back to a supported one
			if (!slots[8].renderFrame(true))
				slots[8] = slots[4];
			// Slot 9 is checked after slot 8's own fallback, so if both checks fail, slot 9 ends
			// up with the slot 4 stage as well.
			if (slots[9].renderFrame(true))
				return;
			slots[9] = slots[8];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pfa.<init>(" + (context != null ? "{...}" : "null") + ')'));
		}
	}
}
