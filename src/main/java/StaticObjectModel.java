/**
 * An object whose model never changes (MapRegion.placeObject, shapes 9 to 21, for a definition
 * with no animation, transforms or varying state), covering the tiles minX..maxX by minZ..maxZ of
 * its plane. The model is built once when the object is placed; with lit set it merges its
 * normals with the static neighbours (SceneModel.propagateToNeighbours) before the scene is
 * drawn. It keeps the footprint its model leaves on the tile layers until MapRegion lays it down
 * (addLighting) or takes it off again (removeLighting).
 */
final class StaticObjectModel extends LabelOverlay implements Interactive {

	/** The built model; null when the definition gave none. */
	Model model;
	/** The footprint built with the model, laid on the tile layers once by addLighting. */
	private Loader2 footprint;
	/** The click zone of the model, built on the first createAnimation. */
	private ClickZone clickZone;
	/** The location definition id, kept as a short. */
	private short definitionId;
	/** True while the model still waits to merge its normals with its neighbours. */
	private boolean lit;
	/** True when the model is drawn in the translucent pass. */
	private boolean translucent;
	/** True when the model leaves a footprint on the tile layers. */
	private boolean outlined;
	/** True in the underwater scene (MapRegion's second scene). */
	private boolean underwater;

	/**
	 * x, y and z are the fine position of the footprint's centre and its height; the shape type and
	 * rotation are kept packed in mode2 as the map data packs them (type << 2 | rotation).
	 */
	StaticObjectModel(RenderBase renderer, ModelDefinition definition, int plane, int level, int x, int y, int z,
			boolean underwater, int minX, int maxX, int minZ, int maxZ, int type, int rotation, boolean lit) {
		// The boolean is supportsItems == 1, and mode2 packs type and rotation: type 10 with
		// rotation 3 gives 43, which getKind reads back as 10 and getFlags as 3.
		super(plane, level, x, y, z, minX, maxX, minZ, maxZ, definition.supportsItems == 1,
				(byte) (type << 2 | rotation));
		// Stored as a short and read back with & 0xffff, so ids up to 65535 survive: 40000 becomes
		// negative here but reads back as 40000.
		this.definitionId = (short) definition.id;
		this.underwater = underwater;
		this.lit = lit;
		// The object is never translucent or outlined in the underwater scene, whatever the
		// definition says.
		this.translucent = definition.interactive != 0 && !underwater;
		this.outlined = renderer.isAccelerated() && definition.hasOutline && !underwater;
		int flags = 2048;
		// lit adds the 0x10000 bit to the base flags, and applyDelta takes that bit off the model
		// again.
		if (lit)
			flags |= 0x10000;
		// The footprint is built only when outlined is set, so an object without outline keeps
		// none.
		MaskBuilder built = build(this.outlined, flags, renderer);
		if (built != null) {
			this.model = built.painter;
			// Held until addLighting or removeLighting takes it.
			this.footprint = built.loader;
			// A model that merges normals gets a copy of its own to change.
			if (lit)
				this.model = this.model.createChild((byte) 0, flags, false);
		}
	}

	/**
	 * Builds the model on the height maps it stands on: in the underwater scene the underwater map
	 * of its plane with the surface of plane 0 above it, else the map of its plane with the plane
	 * above (none above plane 3), as the static wall (SceneModel) does.
	 */
	private final MaskBuilder build(boolean withFootprint, int flags, RenderBase renderer) {
		// The definition is fetched again by the stored id on every build rather than kept.
		ModelDefinition definition = VertexBuffer2.pool.get(0, this.definitionId & 0xffff);
		GL primary;
		GL secondary;
		if (this.underwater) {
			primary = RenderCache2.sprites[this.plane];
			secondary = SpriteCache2.spriteTable[0];
		} else {
			primary = SpriteCache2.spriteTable[this.plane];
			// Plane 3 is the top, so it has no map above it.
			secondary = this.plane < 3 ? SpriteCache2.spriteTable[this.plane + 1] : null;
		}
		return definition.buildCachedModel(this.tileX, secondary, getKind(29244), flags, withFootprint, renderer,
				(byte) -59, primary, null, this.heading, getFlags(21215), this.priority);
	}

	/** The stored model when the renderer reports it holds the flags, else a fresh one. */
	private final Model getModel(RenderBase renderer, int flags) {
		// missingFlags checks flags against the model's getOffsetX value; a result of 0 means the
		// stored model already carries them.
		if (this.model != null && renderer.missingFlags(this.model.getOffsetX(), flags) == 0)
			return this.model;
		// Otherwise a model without a footprint is built for this call and not stored.
		MaskBuilder built = build(false, flags, renderer);
		return built != null ? built.painter : null;
	}

	/**
	 * The strength of the shadow the object casts on the corners of its footprint: its height (the
	 * model's top lies at minY, upward being negative) in sixteenths; MapRegion caps it at 30.
	 */
	final int getShadowIntensity(byte check) {
		// Negation binds before the shift: a top at -480 gives 480 >> 4 = 30.
		return this.model == null ? 0 : -this.model.getRotation() >> 4;
	}

	final PlayerRenderer createRenderable(RenderBase renderer, byte check) {
		if (this.model == null)
			return null;
		Rasterizer rasterizer = renderer.getRasterizer();
		// The rasterizer is placed at the object's position before the model is attached or drawn.
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		PlayerRenderer frame = ResourceSlot.acquire(1, (byte) -126, this.translucent);
		// GlBuffer.pending selects the attach that also takes the current frame index.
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
		// The stored model serves only when it already holds these flags; otherwise a fresh one is
		// built.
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
		// Built once and reused until applyDelta drops it, so the zone follows the merged normals.
		if (this.clickZone == null)
			this.clickZone = TriangleRasterizer3.createSnapshot(getModel(renderer, 0), this.priority, this.tileX,
					this.heading, -126);
		return this.clickZone;
	}

	/**
	 * Merges the normals where this model touches a static neighbour's (a wall or another static
	 * object) placed at the given offset.
	 */
	final void applyEffect(int heightOffset, SceneActor other, byte check, int offsetX, int offsetY,
			RenderBase renderer, boolean firstPlane) {
		Model otherModel = null;
		// Neighbours of other types, or neighbours without a model, are skipped without merging.
		if (other instanceof StaticObjectModel)
			otherModel = ((StaticObjectModel) other).model;
		else if (other instanceof SceneModel)
			otherModel = ((SceneModel) other).renderable;
		if (this.model != null && otherModel != null)
			this.model.drawSprite(otherModel, offsetX, heightOffset, offsetY, firstPlane);
	}

	final int pollState(boolean reset) {
		return this.model == null ? 0 : this.model.getDepth();
	}

	final int getCategory(byte check) {
		// The same model value the shadow is derived from, without the negation and shift.
		return this.model == null ? 0 : this.model.getRotation();
	}

	/** Ends the normal merge: the model keeps the merged normals and drops the merge flag. */
	final void applyDelta(int check) {
		// After this isReady is false, so the merge does not run twice.
		this.lit = false;
		// Clears from the model the 0x10000 bit that the constructor added when lit was set.
		if (this.model != null)
			this.model.setSpeed(this.model.getOffsetX() & ~0x10000);
		// The click zone is rebuilt from the merged model on the next createAnimation.
		this.clickZone = null;
	}

	/** True while the model still waits to merge its normals with its neighbours. */
	final boolean isReady(byte check) {
		return this.lit;
	}

	/** A static model has nothing to bring up to date before it is drawn. */
	final void attach(RenderBase renderer, byte check) {
	}

	public final void release(boolean visible) {
		if (this.model != null)
			this.model.dispose();
	}

	public final int getFlags(int check) {
		// The low two bits of mode2 hold the rotation, 0 to 3.
		return this.mode2 & 3;
	}

	public final int getKind(int check) {
		// The rest of mode2 is the shape type; the shift drops the rotation.
		return this.mode2 >> 2;
	}

	public final int getId(int check) {
		// Undoes the short storage, so the id reads back as 0 to 65535.
		return this.definitionId & 0xffff;
	}

	public final boolean hasLighting(byte check) {
		return this.outlined;
	}

	public final void addLighting(RenderBase renderer, byte check) {
		Loader2 loader = takeFootprint(renderer);
		// Lays the footprint on the tile layers of this object's plane at its position.
		if (loader != null)
			FootprintPlacer.place(loader, this.plane, this.tileX, this.priority, null);
	}

	public final void removeLighting(RenderBase renderer, byte check) {
		Loader2 loader = takeFootprint(renderer);
		// Takes the footprint back off the tile layers at the same place addLighting used.
		if (loader != null)
			Tooltip.drawLayers(loader, this.plane, this.tileX, this.priority, null);
	}

	/** The footprint built with the model, handed over once; later calls build it again. */
	private final Loader2 takeFootprint(RenderBase renderer) {
		Loader2 loader = this.footprint;
		// Cleared before returning, so each footprint is handed out once.
		this.footprint = null;
		// Only an outlined object rebuilds a footprint; otherwise later calls get null and do
		// nothing.
		if (loader == null && this.outlined) {
			MaskBuilder built = build(true, 262144, renderer);
			loader = built == null ? null : built.loader;
		}
		return loader;
	}
}
