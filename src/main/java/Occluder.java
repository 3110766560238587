/**
 * A four-cornered face that hides what lies behind it: a wall (type 1 along x, type 2 along z), a
 * floor or roof (type 4) or a corner piece (8 and 16), on a plane, with its corners in scene units
 * and the tiles it spans.
 */
final class Occluder {

	int type;

	int plane;

	/** Corner coordinates, in the order the constructor takes them. */
	int[] xs = new int[4];

	int[] ys = new int[4];

	int[] zs = new int[4];

	/** The tiles the face spans. */
	int minTileX;

	int maxTileX;

	int minTileZ;

	int maxTileZ;

	Occluder(int type, int plane, int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3, int z0, int z1, int z2,
			int z3) {
		// The three arrays are filled index by index, so xs[i], ys[i] and zs[i] together give
		// corner i.
		this.type = type;
		this.plane = plane;
		xs[0] = x0;
		xs[1] = x1;
		xs[2] = x2;
		xs[3] = x3;
		ys[0] = y0;
		ys[1] = y1;
		ys[2] = y2;
		ys[3] = y3;
		zs[0] = z0;
		zs[1] = z1;
		zs[2] = z2;
		zs[3] = z3;
		// The minimum and maximum are taken over all four corners, so the corner order does not
		// matter. The shift turns scene units into tile indices, rounding down. With a shift of 7,
		// x values from 100 to 300 span tiles 0 to 2.
		minTileX = Math.min(Math.min(x0, x1), Math.min(x2, x3)) >> SceneObject4.sceneCount;
		maxTileX = Math.max(Math.max(x0, x1), Math.max(x2, x3)) >> SceneObject4.sceneCount;
		minTileZ = Math.min(Math.min(z0, z1), Math.min(z2, z3)) >> SceneObject4.sceneCount;
		maxTileZ = Math.max(Math.max(z0, z1), Math.max(z2, z3)) >> SceneObject4.sceneCount;
	}
}
