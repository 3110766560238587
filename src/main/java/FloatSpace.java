/**
 * The texture spaces of a mesh's mapped textures, by textured face index: a centre and three axes
 * (u, v and w, nine floats) that take a model point to texture coordinates, one unit a repeat.
 */
final class FloatSpace {

	int[] centerX;
	int[] centerY;
	int[] centerZ;
	float[][] axes;

	FloatSpace(int count) {
		centerX = new int[count];
		centerY = new int[count];
		centerZ = new int[count];
		axes = new float[count][];
	}
}
