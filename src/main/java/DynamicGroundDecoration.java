/**
 * A ground decoration (shape 22) that animates or changes with a variable (MapRegion.placeObject,
 * for a definition with an animation, transforms or varying state).
 * Its model is the current frame of the location's animation or varying model, which a
 * SequencePlayer builds on each draw (as for the animated wall, SceneObject2). The animated wall
 * decoration (DynamicWallDecoration) is the same object at another place and shape.
 */
class DynamicGroundDecoration extends TileModel2 implements Interactive {

	/** Builds the animated model and keeps the location's definition, shape, rotation and footprint. */
	SequencePlayer player;
	/** The click zone of the last drawn frame, built on the first draw and redrawn after. */
	private ClickZone clickZone;
	/** True when the last drawn frame was loaded or had particles. */
	private boolean dirty;
	/** True when the model is drawn in the translucent pass. */
	private boolean translucent;

	/**
	 * x, y and z are the fine position of the tile centre and its height. variant is the animation
	 * to start with (-1: the definition's).
	 */
	DynamicGroundDecoration(RenderBase renderer, ModelDefinition definition, int plane, int level, int x, int y, int z,
			boolean underwater, int rotation, int variant) {
		// Passes type 22, so both decoration kinds share the one full constructor below.
		this(renderer, definition, plane, level, x, y, z, underwater, 22, rotation, variant);
	}

	/** As above, for the shape type given (DynamicWallDecoration: 4 to 8). */
	DynamicGroundDecoration(RenderBase renderer, ModelDefinition definition, int plane, int level, int x, int y, int z,
			boolean underwater, int type, int rotation, int variant) {
		// Java needs the super call first, so the base type gets its position and the table entry
		// chosen by shape and rotation before the player exists.
		super(x, y, z, plane, level, SceneState2.lookupTable(type, rotation, (byte) -19));
		// The model goes to the translucent pass only when the definition's interactive value is
		// non-zero and the object is above water; for example, interactive 1 underwater gives
		// false.
		this.translucent = definition.interactive != 0 && !underwater;
		// The player is given this object along with the placement values, and every later call
		// builds models through it.
		this.player = new SequencePlayer(renderer, definition, type, rotation, plane, level, this, underwater, variant);
	}

	/**
	 * Builds the current frame, places it and renders it into a pooled frame. It then draws any
	 * particles and updates dirty and the click zone, in that order. The result is null when no
	 * model can be built, and then nothing else changes.
	 */
	final PlayerRenderer createRenderable(RenderBase renderer, byte check) {
		Model model = this.player.buildModel(62, renderer, false, 2048, true);
		if (model == null)
			return null;
		Rasterizer rasterizer = renderer.getRasterizer();
		// Hands the object's fine position to the rasterizer before anything is rendered or
		// attached with it.
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		PlayerRenderer frame = ResourceSlot.acquire(1, (byte) -115, this.translucent);
		// Shifting a fine coordinate right by 9 gives its tile; for example, 1792 >> 9 is 3. The
		// same tile is passed as both bounds of each axis.
		int tileX = this.tileX >> 9;
		int tileZ = this.priority >> 9;
		this.player.renderModel(true, tileX, tileX, rasterizer, renderer, tileZ, tileZ, (byte) -118, model);
		// GlBuffer.pending picks the call that also takes FrameState.frameIndex, and the particle
		// draw below makes the same choice.
		if (GlBuffer.pending)
			model.attachModelWith(rasterizer, frame.entities[0], FrameState.frameIndex, 0);
		else
			model.attachModelAt(rasterizer, frame.entities[0], 0);
		if (this.player.model != null) {
			Model2 particles = this.player.model.getRoot();
			if (GlBuffer.pending)
				renderer.drawParticles(particles, FrameState.frameIndex);
			else
				renderer.drawParticles(particles);
		}
		// Read back by isAttackable. It is true when the frame is loaded or the player holds a
		// model.
		this.dirty = model.isLoaded() || this.player.model != null;
		// The first draw creates the zone from the model, and later draws pass the existing zone
		// to SceneObject4.drawEntry with the new frame.
		if (this.clickZone != null)
			SceneObject4.drawEntry(true, this.tileX, model, this.clickZone, this.priority, this.heading);
		else
			this.clickZone = TriangleRasterizer3.createSnapshot(model, this.priority, this.tileX, this.heading, 99);
		return frame;
	}

	/**
	 * Gives the flag the last createRenderable set; pollState(true) clears it.
	 */
	final boolean isAttackable(int check) {
		return this.dirty;
	}

	/** An animated model is never deferred. */
	final boolean isBlocked(int check) {
		return false;
	}

	/**
	 * Builds the model with other arguments than a draw does, places it, and then tests the point
	 * x, y against it. The result is false when no model can be built.
	 */
	final boolean canPlace(int x, RenderBase renderer, int check, int y) {
		Model model = this.player.buildModel(76, renderer, false, 131072, false);
		if (model == null)
			return false;
		Rasterizer rasterizer = renderer.getRasterizer();
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		if (GlBuffer.pending)
			return model.isInView(x, y, rasterizer, false, 0, FrameState.frameIndex);
		return model.tryDraw(x, y, rasterizer, false, 0);
	}

	/** The click zone of the last drawn frame; null before the first draw. */
	final ClickZone createAnimation(RenderBase renderer, byte check) {
		return this.clickZone;
	}

	/** An animated model merges no normals: isReady is false, so this is never asked. */
	final void applyEffect(int heightOffset, SceneActor other, byte check, int offsetX, int offsetY,
			RenderBase renderer, boolean firstPlane) {
		throw new IllegalStateException();
	}

	/** The delay of the animation's current frame; true also clears the dirty flag first. */
	final int pollState(boolean clearDirty) {
		// With true, isAttackable reports false until the next createRenderable sets the flag
		// again; the delay is returned either way.
		if (clearDirty)
			this.dirty = false;
		return this.player.getFrameDelay(true);
	}

	/**
	 * Gives the player's frame count.
	 */
	final int getCategory(byte check) {
		return this.player.getFrameCount(-116);
	}

	/** An animated model merges no normals: isReady is false, so this is never asked. */
	final void applyDelta(int check) {
		throw new IllegalStateException();
	}

	final boolean isReady(byte check) {
		return false;
	}

	/** Brings the animation to the current frame and moves its particles along. */
	final void attach(RenderBase renderer, byte check) {
		// Unlike createRenderable, this passes false to renderModel and attaches, draws and
		// hit-tests nothing, so it only moves the animation on.
		Model model = this.player.buildModel(103, renderer, true, 262144, true);
		if (model == null)
			return;
		Rasterizer rasterizer = renderer.getRasterizer();
		rasterizer.plotPixel(this.tileX, this.heading, this.priority);
		int tileX = this.tileX >> 9;
		int tileZ = this.priority >> 9;
		this.player.renderModel(false, tileX, tileX, rasterizer, renderer, tileZ, tileZ, (byte) -118, model);
	}

	/** The animated model is built anew for each draw, so there is no model held to release. */
	public final void release(boolean visible) {
		// With the zone dropped, createAnimation gives null and the next draw builds a new zone.
		this.clickZone = null;
	}

	/**
	 * This method and the Interactive methods below hand the player's fields and calls on
	 * unchanged.
	 */
	public final int getFlags(int check) {
		return this.player.offset;
	}

	public final int getKind(int check) {
		return this.player.priority;
	}

	public final int getId(int check) {
		return this.player.seqId;
	}

	public final boolean hasLighting(byte check) {
		return this.player.isLooping(-1);
	}

	/**
	 * Starts the player's animation with this renderer.
	 */
	public final void addLighting(RenderBase renderer, byte check) {
		this.player.playAnimation((byte) 121, renderer);
	}

	/**
	 * Lets the player release the model it holds for this renderer.
	 */
	public final void removeLighting(RenderBase renderer, byte check) {
		this.player.releaseModel(renderer, false);
	}
}
