/**
 * A vertex index kept in a hash table by the key of the point it was made for, so the terrain and
 * tile meshes (TerrainModel, TerrainRenderer, TileRenderer4) share one vertex between the tiles
 * that meet at a point. Also places the ambient sound of a location (register).
 */
final class CachedIndex extends Node {

	/** The index of the vertex made for the key. */
	short index;

	CachedIndex(short index) {
		this.index = index;
	}

	/**
	 * Starts the ambient sound of a location that MapRegion places at tile (x, z) of plane, turned
	 * by rotation: a positional sound (SceneObject3) over the location's tiles in the scene's sound
	 * list (SceneLoader.stateHolder), which EntityUpdater plays each tick and SceneActor.removeMatching
	 * stops when the location goes. It plays the definition's looping sound and, at random delays,
	 * one of its random sounds, out to its range beyond the tiles; for a definition that changes
	 * with a variable, those of the variant in force. The npc and player arguments are null for a
	 * location (the only callers).
	 */
	static final void register(int rotation, int plane, ModelDefinition definition, int guard, int x,
			RenderState3 npc, int z, SceneEntity player) {
		SceneObject3 sound = new SceneObject3();
		sound.tag = plane;
		sound.model = definition;
		int width = definition.width;
		int length = definition.length;
		// An odd rotation is a quarter or three-quarter turn, so the footprint's width and length
		// swap: a 2 x 3 location at rotation 1 covers 3 tiles in x and 2 in z.
		if ((rotation & 1) != 0) {
			width = definition.length;
			length = definition.width;
		}
		// The shift applies after the addition, because + binds tighter than <<; tile 3 with width
		// 2 gives 5 << 9 = 2560, at 512 units per tile.
		sound.minX = x << 9;
		sound.maxX = x + width << 9;
		sound.maxY = z << 9;
		sound.minY = z + length << 9;
		ModelDefinition variant = definition;
		// A definition that changes with a variable resolves to its current child; when that gives
		// null, the base definition's sounds are used.
		if (definition.transformIds != null) {
			variant = definition.getChildModel(BitFlags2.mediaCache, -1);
			if (variant == null)
				variant = definition;
		}
		sound.frameIndex = variant.groupRef;
		sound.pitchB = variant.faceCountB << 9;
		sound.soundIds = variant.ambientSounds;
		sound.rotation = variant.soundMinDelay;
		sound.slot = variant.soundMaxDelay;
		sound.scale = variant.soundVolume;
		// The radius is turned into the same 512-per-tile units as the bounds.
		sound.offsetY = variant.soundRadius << 9;
		sound.scaleY = variant.soundMinRate;
		sound.alpha = variant.soundMaxRate;
		sound.flipped = variant.hasFlip;
		sound.flipped2 = variant.hasFlip;
		if (sound.soundIds != null)
			sound.delay = sound.rotation + (int) (Math.random() * (sound.slot - sound.rotation));
		// The sound is added to the shared list last, once all its fields are set.
		SceneLoader.stateHolder.insertAfter(sound, 105);
	}
}
