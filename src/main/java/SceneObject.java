/*
 * A placed scene object whose Model and optional Loader2 are built from a ModelDefinition by
 * buildSequence, once in the constructor and again whenever a cached copy is unusable. The
 * lighting methods hand out the loader made at construction once, then rebuild it when the object
 * is ready. The drawing, hit-test and zone methods work on the stored model and treat a null model
 * as nothing to draw. Static helpers reload the scene, create a GL renderer, fetch or create scene
 * tiles and null shared arrays, and most calls bump a per-method counter.
 */
import java.awt.Canvas;

final class SceneObject extends TileModel2 implements Interactive {

	private boolean skipFlag;

	private boolean ready;

	private boolean flagged;

	/**
	 * Stays null when buildSequence returned null at construction, which each reader checks for.
	 */
	private Model model;

	/**
	 * Built lazily by createAnimation and dropped by getFlags or createRenderable when they get an
	 * argument other than their expected one.
	 */
	private ClickZone cachedZone;

	private byte style;

	/**
	 * Holds the definition id as a signed short and is read back with & 65535 to undo sign
	 * extension, so id 40000 is stored as -25536 and read as 40000.
	 */
	private short flagBits;

	private boolean ghost;

	/**
	 * Loader produced at construction. addLighting or removeLighting takes it once and nulls it,
	 * so the next call rebuilds.
	 */
	private Loader2 pendingRender;

	static int skipCount;

	static int updateCount;

	static int refreshCount;

	static int reloadCount;

	static int renderCount;

	static int makeCount;

	static int tickCount;

	static int speedCount;

	static int variantCount;

	static int heightCount;

	static int linkCount;

	static int linkCopyCount;

	static int solidCount;

	static int hitCount;

	static int flagCount;

	static int styleCount;

	static int animCount;

	static int readyCount;

	static int zoneCount;

	static int modelCount;

	static int initCount;

	static int soundCount;

	/**
	 * Reuses the stored model when missingFlags reports nothing lacking for its current flags and
	 * p0. Otherwise it builds a fresh model without a loader and returns it without storing it.
	 */
	private final Model getModel(int opaque, RenderBase c, int p0) {
		try {
			modelCount++;
			if (model != null && c.missingFlags(model.getOffsetX(), p0) == 0) {
				return model;
			}
			// throws for unexpected argument values
			int check = 117 / ((44 - opaque) / 57);
			MaskBuilder built = buildSequence(false, 5, c, p0);
			if (built != null) {
				return built.painter;
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.K(").append(opaque).append(',')
					.append(c != null ? "{...}" : "null").append(',').append(p0).append(')').toString());
		}
	}

	@Override
	public final boolean hasLighting(byte readyFlag) {
		try {
			readyCount++;
			// throws for unexpected argument values
			int check = 101 % ((-41 - readyFlag) / 60);
			return ready;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.SA(").append(readyFlag).append(')').toString());
		}
	}

	@Override
	public final void release(boolean delete) {
		try {
			if (!delete) {
				return;
			}
			refreshCount++;
			if (model == null) {
				return;
			}
			model.dispose();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.GA(").append(delete).append(')').toString());
		}
	}

	@Override
	public final void removeLighting(RenderBase c, byte opaque) {
		try {
			updateCount++;
			Loader2 loader = null;
			if (pendingRender == null && ready) {
				MaskBuilder built = buildSequence(true, 5, c, 262144);
				if (built != null) {
					loader = built.loader;
				}
			} else {
				loader = pendingRender;
				pendingRender = null;
			}
			if (loader != null) {
				Tooltip.drawLayers(loader, kind, tileX, priority, null);
			}
			if (opaque >= 68) {
				return;
			}
			addLighting(null, (byte) -75);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.LA(").append(c != null ? "{...}" : "null")
					.append(',').append(opaque).append(')').toString());
		}
	}

	/**
	 * Fetches the definition for the stored id before checking the argument, and returns null for
	 * any argument but 5. Non-ghost objects use spriteTable[kind] and the next kind's entry. Ghost
	 * objects use RenderCache2.sprites[kind] with spriteTable[0].
	 */
	private final MaskBuilder buildSequence(boolean withLoader, int opaque, RenderBase c, int p0) {
		try {
			initCount++;
			ModelDefinition model = VertexBuffer2.pool.getDefinition(0, flagBits & 65535);
			if (opaque != 5) {
				return null;
			}
			GL shape;
			GL nextShape;
			if (!ghost) {
				shape = SpriteCache2.spriteTable[kind];
				// Kinds 3 and above have no next shape, so kind 1 pairs spriteTable[1] with
				// spriteTable[2], while kind 3 pairs spriteTable[3] with null.
				if (kind >= 3) {
					nextShape = null;
				} else {
					nextShape = SpriteCache2.spriteTable[kind + 1];
				}
			} else {
				shape = RenderCache2.sprites[kind];
				nextShape = SpriteCache2.spriteTable[0];
			}
			return model.buildCachedModel(tileX, nextShape, 22, p0, withLoader, c, (byte) -56, shape, null, heading,
					style, priority);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.G(").append(withLoader).append(',').append(opaque)
					.append(',').append(c != null ? "{...}" : "null").append(',').append(p0).append(')').toString());
		}
	}

	SceneObject(RenderBase c, ModelDefinition model, int priority, int kind, int tileX, int tileY, int tileZ,
			boolean ghost, int style, boolean flagged) {
		super(tileX, tileY, tileZ, priority, kind, model.contrast);
		try {
			this.style = (byte) style;
			flagBits = (short) model.id;
			this.ghost = ghost;
			this.flagged = flagged;
			this.tileX = tileX;
			this.priority = tileZ;
			// Only interactive, non-ghost definitions set skipFlag, which createRenderable passes
			// on to ResourceSlot.acquire.
			skipFlag = model.interactive != 0 && !ghost;
			// ~value != -1 means the option value is nonzero, so lighting needs an accelerated
			// renderer, an outlined definition, a non-ghost object and option 43 switched on.
			ready = c.isAccelerated() && model.hasOutline && !this.ghost
					&& ~ColorTable.settings.options.getValue(43) != -1;
			// A flagged object adds bit 65536 to the base 2048, giving 67584. The same flags go to
			// buildSequence and createChild.
			int flags = 2048;
			if (this.flagged) {
				flags |= 65536;
			}
			MaskBuilder built = buildSequence(ready, 5, c, flags);
			// With no build result, both model and pendingRender stay null.
			if (built == null) {
				return;
			}
			pendingRender = built.loader;
			this.model = built.painter;
			if (!this.flagged) {
				return;
			}
			// A flagged object keeps a child of the built model, made with the same flags.
			this.model = this.model.createChild((byte) 0, flags, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.<init>(").append(c != null ? "{...}" : "null")
					.append(',').append(model != null ? "{...}" : "null").append(',').append(priority).append(',')
					.append(kind).append(',').append(tileX).append(',').append(tileY).append(',').append(tileZ)
					.append(',').append(ghost).append(',').append(style).append(',').append(flagged).append(')')
					.toString());
		}
	}

	/**
	 * Only -13127 acts. It clears flagged and removes bit 65536 from the model's value, since
	 * -65537 is ~65536, so 67584 becomes 2048.
	 */
	final void applyDelta(int opaque) {
		try {
			hitCount++;
			if (opaque != -13127) {
				return;
			}
			this.flagged = false;
			if (model == null) {
				return;
			}
			model.setSpeed(model.getOffsetX() & -65537);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.KA(").append(opaque).append(')').toString());
		}
	}

	/**
	 * Does nothing but count when given 53.
	 */
	final void attach(RenderBase c, byte opaque) {
		try {
			if (opaque != 53) {
				return;
			}
			skipCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.QA(").append(c != null ? "{...}" : "null")
					.append(',').append(opaque).append(')').toString());
		}
	}

	/**
	 * Returns the unsigned definition id for 5875, and -48 for any other argument.
	 */
	public final int getId(int opaque) {
		try {
			flagCount++;
			if (opaque != 5875) {
				return -48;
			}
			return flagBits & 65535;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.WA(").append(opaque).append(')').toString());
		}
	}

	/**
	 * Returns the style byte sign-extended, so style 200 comes back as -56.
	 */
	public final int getFlags(int opaque) {
		try {
			if (opaque != 21215) {
				cachedZone = null;
			}
			styleCount++;
			return style;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.NA(").append(opaque).append(')').toString());
		}
	}

	/**
	 * The argument check runs before the counter, so a rejected argument is never counted.
	 */
	final boolean isAttackable(int opaque) {
		try {
			// throws for unexpected argument values
			int check = 100 % ((opaque - -34) / 59);
			animCount++;
			if (model != null) {
				return model.isLoaded();
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.M(").append(opaque).append(')').toString());
		}
	}

	/**
	 * Returns 78 for any argument but 115. Otherwise it returns the model's rotation, or 0 without
	 * a model.
	 */
	final int getCategory(byte opaque) {
		try {
			speedCount++;
			if (opaque != 115) {
				return 78;
			}
			if (model != null) {
				return model.getRotation();
			} else {
				return 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.D(").append(opaque).append(')').toString());
		}
	}

	/**
	 * True returns 108. False returns the model depth, or 0 without a model.
	 */
	final int pollState(boolean opaque) {
		try {
			variantCount++;
			if (opaque) {
				return 108;
			}
			if (model != null) {
				return model.getDepth();
			} else {
				return 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.O(").append(opaque).append(')').toString());
		}
	}

	@Override
	public final int getKind(int opaque) {
		try {
			heightCount++;
			if (opaque != 29244) {
				skipFlag = false;
			}
			return 22;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.OA(").append(opaque).append(')').toString());
		}
	}

	@Override
	public final void addLighting(RenderBase c, byte opaque) {
		try {
			soundCount++;
			if (opaque > -17) {
				scratchFloats = null;
			}
			Loader2 loader = null;
			if (pendingRender == null && ready) {
				MaskBuilder built = buildSequence(true, 5, c, 262144);
				if (built != null) {
					loader = built.loader;
				}
			} else {
				loader = pendingRender;
				pendingRender = null;
			}
			if (loader != null) {
				FootprintPlacer.place(loader, kind, tileX, priority, null);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.PA(").append(c != null ? "{...}" : "null")
					.append(',').append(opaque).append(')').toString());
		}
	}

	@Override
	final void applyEffect(int roll, SceneActor object, byte opaque, int pitch, int x, RenderBase c, boolean ghost) {
		try {
			if (object instanceof SceneObject) {
				SceneObject other = (SceneObject) object;
				if (model != null && other.model != null) {
					model.drawSprite(other.model, pitch, roll, x, ghost);
				}
			}
			linkCopyCount++;
			if (opaque == -103) {
				return;
			}
			skipFlag = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.TA(").append(roll).append(',')
					.append(object != null ? "{...}" : "null").append(',').append(opaque).append(',').append(pitch)
					.append(',').append(x).append(',').append(c != null ? "{...}" : "null").append(',')
					.append(ghost).append(')').toString());
		}
	}

	/**
	 * Needs 6238. It builds or reuses a model with p0 131072 and moves the rasterizer to this
	 * object's position. When GlBuffer.pending is set, it tests against ClipState.current instead
	 * of drawing.
	 */
	final boolean canPlace(int pitch, RenderBase c, int opaque, int roll) {
		try {
			if (opaque != 6238) {
				return false;
			}
			linkCount++;
			Model model = getModel(122, c, 131072);
			if (model != null) {
				Rasterizer rasterizer = c.getRasterizer();
				rasterizer.plotPixel(tileX, heading, priority);
				if (GlBuffer.pending) {
					return model.isInView(pitch, roll, rasterizer, false, 0, ClipState.current);
				} else {
					return model.tryDraw(pitch, roll, rasterizer, false, 0);
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.VA(").append(pitch).append(',')
					.append(c != null ? "{...}" : "null").append(',').append(opaque).append(',').append(roll)
					.append(')').toString());
		}
	}

	/**
	 * release(false) returns at once, so the only effect is the count and the returned flagged
	 * value.
	 */
	final boolean isReady(byte opaque) {
		try {
			if (opaque != -34) {
				release(false);
			}
			solidCount++;
			return flagged;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.HA(").append(opaque).append(')').toString());
		}
	}

	/**
	 * Reports blocked when there is no model or it is not visible. Arguments of -70 and above
	 * overwrite flagBits with 20, which changes what getId and buildSequence use.
	 */
	final boolean isBlocked(int opaque) {
		try {
			tickCount++;
			if (opaque >= -70) {
				flagBits = 20;
			}
			if (model == null) {
				return true;
			} else if (model.isVisible()) {
				return false;
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.S(").append(opaque).append(')').toString());
		}
	}

	/**
	 * The zone is built once, from a model made with p0 0, and reused on later calls. Arguments of
	 * -35 and above drop pendingRender.
	 */
	final ClickZone createAnimation(RenderBase c, byte opaque) {
		try {
			if (cachedZone == null) {
				Model model = getModel(120, c, 0);
				cachedZone = TriangleRasterizer3.createSnapshot(model, priority, tileX, heading, -121);
			}
			zoneCount++;
			if (opaque >= -35) {
				pendingRender = null;
			}
			return cachedZone;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.UA(").append(c != null ? "{...}" : "null")
					.append(',').append(opaque).append(')').toString());
		}
	}

	/**
	 * Returns null without a model. Otherwise it gets a one-entity renderer and attaches the model
	 * to entity 0 at the rasterizer position set just above.
	 */
	final PlayerRenderer createRenderable(RenderBase c, byte renderDirection) {
		try {
			renderCount++;
			if (model == null) {
				return null;
			}
			Rasterizer rasterizer = c.getRasterizer();
			rasterizer.plotPixel(tileX, heading, priority);
			if (renderDirection != 115) {
				cachedZone = null;
			}
			PlayerRenderer renderer = ResourceSlot.acquire(1, (byte) -77, skipFlag);
			if (GlBuffer.pending) {
				model.attachModelWith(rasterizer, renderer.entities[0], ClipState.current, 0);
			} else {
				model.attachModelAt(rasterizer, renderer.entities[0], 0);
			}
			return renderer;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.JA(").append(c != null ? "{...}" : "null")
					.append(',').append(renderDirection).append(')').toString());
		}
	}

	/**
	 * When unloading, it closes the active frame and every node in activeNodes, then replaces the
	 * ring with a new 8-slot one, resets the scene and loads the title root frame.
	 * ObjectUtil.initialized is set either way.
	 */
	static final void reloadScene(boolean unloadEverything, byte transitionEffect) {
		try {
			// throws for unexpected argument values
			int check = -77 / ((16 - transitionEffect) / 41);
			reloadCount++;
			if (unloadEverything) {
				// ~frameIndex != 0 means frameIndex is not -1, the value written below to mark no
				// frame.
				if (~ModelState2.frameIndex != 0) {
					Components.unload(ModelState2.frameIndex, -1);
				}
				for (GameStateHelper renderable = (GameStateHelper) Context.activeNodes.firstNode((byte) -107); renderable != null; renderable = (GameStateHelper) Context.activeNodes.pollNext(true)) {
					// An incomplete node is swapped for the ring's first node, and that node is
					// closed instead. The loop stops when the ring is empty.
					if (!renderable.isComplete(3)) {
						renderable = (GameStateHelper) Context.activeNodes.firstNode((byte) -109);
						if (renderable == null) {
							break;
						}
					}
					GameStateHelper.close(renderable, true, -116, false);
				}
				ModelState2.frameIndex = -1;
				Context.activeNodes = new NodeRing2(8);
				StateReset.resetScene(1);
				ModelState2.frameIndex = RenderTarget2.titleRoot;
				Frame2.update(86, false);
				Tracker.enableAll(false);
				FrameLoader.load(ModelState2.frameIndex);
			}
			ObjectUtil.initialized = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.I(").append(unloadEverything).append(',')
					.append(transitionEffect).append(')').toString());
		}
	}

	/**
	 * Returns a GlRenderer for -8 and null for any other value.
	 */
	static final RenderBase createScene(int limit, Canvas canvas, byte passCount, GraphicsContext graphics) {
		try {
			makeCount++;
			if (passCount != -8) {
				return null;
			}
			return new GlRenderer(canvas, graphics, limit);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.H(").append(limit).append(',')
					.append(canvas != null ? "{...}" : "null").append(',').append(passCount).append(',')
					.append(graphics != null ? "{...}" : "null").append(')').toString());
		}
	}

	static final SceneTile getTile(int z, int x, int y) {
		// Missing tiles are created on demand, except when the plane-0 tile here is linked and z
		// >= MenuState.tileCount - 1. For example, with 4 planes that is z 3; null is returned then.
		if (SceneTiles.tiles[z][x][y] == null) {
			if ((SceneTiles.tiles[0][x][y] != null && SceneTiles.tiles[0][x][y].link != null)
					&& z >= MenuState.tileCount - 1) {
				return null;
			}
			ProfileLevel4.createTile(z, x, y);
		}
		return SceneTiles.tiles[z][x][y];
	}

	static int[] seqTable = { 0, 4, 3, 3, 1, 1, 3, 5, 1, 5, 3, 6, 4 };

	static float[] scratchFloats = new float[4];

	/**
	 * Both arrays end up null whatever the argument is.
	 */
	public static void clearStatics(int opaque) {
		try {
			if (opaque >= -27) {
				seqTable = null;
			}
			scratchFloats = null;
			seqTable = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fja.L(").append(opaque).append(')').toString());
		}
	}

	static long userId;

}
