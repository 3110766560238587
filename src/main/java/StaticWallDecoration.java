/**
 * A wall decoration whose model never changes (MapRegion.placeObject, shapes 4 to 8, for a
 * definition with no animation, transforms or varying state). The model is built once, at the
 * decoration's place on its tile: the tile centre pushed off the wall by the offset MapRegion
 * gives. Like the static wall (SceneModel) it keeps the footprint its model leaves on the tile
 * layers until MapRegion lays it down (addLighting) or takes it off again (removeLighting).
 */
final class StaticWallDecoration extends TileModel2 implements Interactive {

	/** The built model; null when the definition gave none. */
	Model model;
	/** The footprint built with the model, laid on the tile layers once by addLighting. */
	private Loader2 footprint;
	/** The click zone of the model, built on the first createAnimation. */
	private ClickZone clickZone;
	/** The location definition id, kept as a short. */
	private short definitionId;
	/** The shape type (4 to 8). */
	private byte shapeType;
	/** The rotation the model was built with (0 to 7: 4 to 7 are the diagonal ones). */
	private byte rotation;
	/** True when the model is drawn in the translucent pass. */
	private boolean translucent;
	/** True when the model leaves a footprint on the tile layers. */
	private boolean outlined;
	/** True in the underwater scene (MapRegion's second scene). */
	private boolean underwater;

	/**
	 * x, y and z are the fine position of the tile centre and its height; offsetX and offsetZ push
	 * the decoration off the wall (MapRegion multiplies the wall's decorOffset by the rotation's
	 * unit offset).
	 */
	StaticWallDecoration(RenderBase renderer, ModelDefinition definition, int plane, int level, int x, int y, int z,
			boolean underwater, int offsetX, int offsetZ, int type, int rotation) {
		// The shifted point goes to the base class, so every later build and draw uses the
		// decoration's own place rather than the tile centre: x 6400 with offsetX -32 is stored as
		// 6368.
		super(x + offsetX, y, z + offsetZ, plane, level, SceneState2.lookupTable(type, rotation, (byte) -19));
		// The id is cut to 16 bits and every read masks it with 0xffff, so ids up to 65535
		// survive: 40000 is held as -25536 and read back as 40000.
		this.definitionId = (short) definition.id;
		this.underwater = underwater;
		this.shapeType = (byte) type;
		this.rotation = (byte) rotation;
		// Underwater decorations are never translucent, whatever the definition says.
		this.translucent = definition.interactive != 0 && !underwater;
		// Without an accelerated renderer, or underwater, no footprint is ever built, so
		// addLighting and removeLighting then do nothing.
		this.outlined = renderer.isAccelerated() && definition.hasOutline && !underwater;
		// The first build uses flags 2048 and asks for a footprint only when outlined. A null
		// result leaves model null, and most methods then return false, 0 or null.
		MaskBuilder built = build(this.outlined, 2048, renderer);
		if (built != null) {
			this.model = built.painter;
			this.footprint = built.loader;
		}
	}

	/**
	 * Builds the model on the height maps it stands on: in the underwater scene the underwater map
	 * of its plane with the surface of plane 0 above it, else the map of its plane with the plane
	 * above (none above plane 3), as the static wall (SceneModel) does.
	 */
	private final MaskBuilder build(boolean withFootprint, int flags, RenderBase renderer) {
		// The definition is fetched again from the pool on every build by the masked id rather
		// than kept in a field.
		ModelDefinition definition = VertexBuffer2.pool.get(0, this.definitionId & 0xffff);
		GL primary;
		GL secondary;
		if (this.underwater) {
			primary = RenderCache2.sprites[this.kind];
			secondary = SpriteCache2.spriteTable[0];
		} else {
			primary = SpriteCache2.spriteTable[this.kind];
			// Kinds 0 to 2 take the next map up as the secondary one, and kind 3 gets null.
			secondary = this.kind < 3 ? SpriteCache2.spriteTable[this.kind + 1] : null;
		}
		return definition.buildCachedModel(this.tileX, secondary, this.shapeType, flags, withFootprint, renderer,
				(byte) -59, primary, null, this.heading, this.rotation, this.priority);
	}

	/** The stored model when the renderer reports it holds the flags, else a fresh one. */
	private final Model getModel(RenderBase renderer, int flags) {
		// The stored model is reused only when the renderer reports no flag missing from it.
		// Otherwise a model without a footprint is built for this call alone and not stored, so
		// each such call builds anew.
		if (this.model != null && renderer.missingFlags(this.model.getOffsetX(), flags) == 0)
			return this.model;
		MaskBuilder built = build(false, flags, renderer);
		return built != null ? built.painter : null;
	}

	final PlayerRenderer createRenderable(RenderBase renderer, byte check) {
		if (this.model == null)
			return null;
		Rasterizer rasterizer = renderer.getRasterizer();
		// The rasterizer is placed at the decoration before the attach, so the model is attached
		// at this place.
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		// One entity slot is taken, and translucent selects the pass the frame belongs to.
		PlayerRenderer frame = ResourceSlot.acquire(1, (byte) -126, this.translucent);
		// While GlBuffer.pending is set, the attach also takes FrameState.frameIndex; canPlace
		// makes the same choice for its pick test.
		if (GlBuffer.pending)
			this.model.attachModelWith(rasterizer, frame.entities[0], FrameState.frameIndex, 0);
		else
			this.model.attachModelAt(rasterizer, frame.entities[0], 0);
		return frame;
	}

	final boolean isAttackable(int check) {
		return this.model != null && this.model.isLoaded();
	}

	/** True when the model is not visible (or there is none): it goes to the deferred list. */
	final boolean isBlocked(int check) {
		return this.model == null || !this.model.isVisible();
	}

	final boolean canPlace(int x, RenderBase renderer, int check, int y) {
		// The pick test asks for flags 131072; when the stored model lacks them, a fresh one is
		// built here.
		Model model = getModel(renderer, 131072);
		if (model == null)
			return false;
		Rasterizer rasterizer = renderer.getRasterizer();
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		if (GlBuffer.pending)
			return model.isInView(x, y, rasterizer, false, 0, FrameState.frameIndex);
		return model.tryDraw(x, y, rasterizer, false, 0);
	}

	final ClickZone createAnimation(RenderBase renderer, byte check) {
		// The click zone is built once from the model at flags 0, which reuses the stored model
		// when it exists, and is kept until applyDelta clears it.
		if (this.clickZone == null)
			this.clickZone = TriangleRasterizer3.createSnapshot(getModel(renderer, 0), this.priority, this.tileX,
					this.heading, -126);
		return this.clickZone;
	}

	/** A decoration shares no normals with its neighbours: isReady is false, so this is never asked. */
	final void applyEffect(int heightOffset, SceneActor other, byte check, int offsetX, int offsetY,
			RenderBase renderer, boolean firstPlane) {
		throw new IllegalStateException();
	}

	final int pollState(boolean reset) {
		return this.model == null ? 0 : this.model.getDepth();
	}

	final int getCategory(byte check) {
		return this.model == null ? 0 : this.model.getRotation();
	}

	final void applyDelta(int check) {
		// Dropping the zone makes the next createAnimation build it again from the current model.
		this.clickZone = null;
	}

	/** Decorations do not merge normals with their neighbours. */
	final boolean isReady(byte check) {
		return false;
	}

	final void attach(RenderBase renderer, byte check) {
	}

	public final void release(boolean visible) {
		// Only the model's resources are freed; the footprint field is left as it is.
		if (this.model != null)
			this.model.dispose();
	}

	public final int getFlags(int check) {
		// Only the low two bits are reported, so a diagonal rotation reads as its straight one: 5
		// gives 1 and 7 gives 3.
		return this.rotation & 3;
	}

	public final int getKind(int check) {
		return this.shapeType;
	}

	public final int getId(int check) {
		return this.definitionId & 0xffff;
	}

	public final boolean hasLighting(byte check) {
		return this.outlined;
	}

	public final void addLighting(RenderBase renderer, byte check) {
		// The first call uses the footprint from construction; FootprintPlacer.place then lays it
		// with this kind and place.
		Loader2 loader = takeFootprint(renderer);
		if (loader != null)
			FootprintPlacer.place(loader, this.kind, this.tileX, this.priority, null);
	}

	public final void removeLighting(RenderBase renderer, byte check) {
		Loader2 loader = takeFootprint(renderer);
		// Tooltip.drawLayers takes the footprint off with the same kind and place that addLighting
		// used.
		if (loader != null)
			Tooltip.drawLayers(loader, this.kind, this.tileX, this.priority, null);
	}

	/** The footprint built with the model, handed over once; later calls build it again. */
	private final Loader2 takeFootprint(RenderBase renderer) {
		Loader2 loader = this.footprint;
		// The field is cleared before use, so the built footprint is handed out once: after
		// addLighting takes it, removeLighting has to build its own.
		this.footprint = null;
		if (loader == null && this.outlined) {
			// A later request rebuilds with flags 262144 and a footprint; a decoration that is not
			// outlined returns null here.
			MaskBuilder built = build(true, 262144, renderer);
			loader = built == null ? null : built.loader;
		}
		return loader;
	}
}
