/**
 * A per-placement override of a location definition's model: other meshes and other recolour and
 * retexture targets. ModelDefinition builds the model with these in place of its own tables and
 * keys the cached model by offset.
 */
final class ModelOverride {

	/** Distinguishes the override in the model cache keys (the upper word of the key). */
	long offset;
	/** Mesh ids used instead of the face group's meshes, or null. */
	int[] indices;
	/** Replacement colours for the definition's recoloured faces, or null. */
	short[] colorTable;
	/** Replacement textures for the definition's retextured faces, or null. */
	short[] faceIndices;
}
