/**
 * The normal of a smooth-shaded vertex of MeshModel: the sum of the unit normals (scaled by 256)
 * of the faces that share the vertex, and how many there are, so the mean is the sum over count.
 */
final class FaceStat {

	/**
	 * For example, two faces with the normals (256, 0, 0) and (0, 256, 0) give x = 256, y = 256, z
	 * = 0 and count = 2, a mean of (128, 128, 0).
	 */
	int x;
	int y;
	int z;
	/** The number of face normals summed into x, y and z. */
	int count;

	FaceStat() {
	}

	/**
	 * A copy of other's sums, which a model can then add to without changing the original.
	 */
	FaceStat(FaceStat other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.count = other.count;
	}
}
