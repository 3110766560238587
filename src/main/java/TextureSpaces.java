/**
 * Builds the texture spaces of the cylinder, box and sphere mappings of a mesh (textured face
 * types 1 to 3; type 0 maps a plane through its three reference vertices directly).
 */
final class TextureSpaces {

	/**
	 * For each mapped textured face: its centre is the middle of the bounding box of the faces
	 * that use it (or its first reference vertex when none does); u runs from the first reference
	 * vertex (faceColorA) to the second, w is the normal of the plane of the three, v completes
	 * them; u and v are turned about w by faceShade (256 to a full turn), and the axes are divided
	 * by the scales faceMapA, faceMapB and faceMapD, so one texture repeat spans one scale. order
	 * lists the faces to visit, the first count of them. The flag is unused.
	 */
	static FloatSpace compute(ModelMesh mesh, boolean flag, int[] order, int count) {
		int spaces = mesh.texturedFaceCount;
		FloatSpace space = new FloatSpace(spaces);
		if (spaces == 0) {
			return space;
		}
		int[] minX = new int[spaces];
		int[] minY = new int[spaces];
		int[] minZ = new int[spaces];
		int[] maxX = new int[spaces];
		int[] maxY = new int[spaces];
		int[] maxZ = new int[spaces];
		boolean[] used = new boolean[spaces];
		if (mesh.faceAlpha != null) {
			for (int k = 0; k < count; k++) {
				int face = order[k];
				if (mesh.faceAlpha[face] == -1) {
					continue;
				}
				int ti = mesh.faceAlpha[face] & 0xff;
				if (ti >= spaces) {
					continue;
				}
				int[] vertices = {mesh.faceDx[face], mesh.faceDy[face], mesh.vertexZ2[face]};
				for (int i = 0; i < 3; i++) {
					int x = mesh.vertexX[vertices[i]];
					int y = mesh.vertexY[vertices[i]];
					int z = mesh.vertexZ[vertices[i]];
					if (!used[ti] || x < minX[ti]) {
						minX[ti] = x;
					}
					if (!used[ti] || y < minY[ti]) {
						minY[ti] = y;
					}
					if (!used[ti] || z < minZ[ti]) {
						minZ[ti] = z;
					}
					if (!used[ti] || x > maxX[ti]) {
						maxX[ti] = x;
					}
					if (!used[ti] || y > maxY[ti]) {
						maxY[ti] = y;
					}
					if (!used[ti] || z > maxZ[ti]) {
						maxZ[ti] = z;
					}
					used[ti] = true;
				}
			}
		}
		for (int ti = 0; ti < spaces; ti++) {
			if (mesh.faceType[ti] == 0) {
				continue;
			}
			int p = mesh.faceColorA[ti];
			int m = mesh.faceColorB[ti];
			int n = mesh.faceColorC[ti];
			if (used[ti]) {
				space.centerX[ti] = (minX[ti] + maxX[ti]) / 2;
				space.centerY[ti] = (minY[ti] + maxY[ti]) / 2;
				space.centerZ[ti] = (minZ[ti] + maxZ[ti]) / 2;
			} else {
				space.centerX[ti] = mesh.vertexX[p];
				space.centerY[ti] = mesh.vertexY[p];
				space.centerZ[ti] = mesh.vertexZ[p];
			}
			float ux = mesh.vertexX[m] - mesh.vertexX[p];
			float uy = mesh.vertexY[m] - mesh.vertexY[p];
			float uz = mesh.vertexZ[m] - mesh.vertexZ[p];
			float ex = mesh.vertexX[n] - mesh.vertexX[p];
			float ey = mesh.vertexY[n] - mesh.vertexY[p];
			float ez = mesh.vertexZ[n] - mesh.vertexZ[p];
			float wx = uy * ez - uz * ey;
			float wy = uz * ex - ux * ez;
			float wz = ux * ey - uy * ex;
			float vx = wy * uz - wz * uy;
			float vy = wz * ux - wx * uz;
			float vz = wx * uy - wy * ux;
			float ul = length(ux, uy, uz);
			float vl = length(vx, vy, vz);
			float wl = length(wx, wy, wz);
			ux /= ul;
			uy /= ul;
			uz /= ul;
			vx /= vl;
			vy /= vl;
			vz /= vl;
			wx /= wl;
			wy /= wl;
			wz /= wl;
			double angle = (mesh.faceShade[ti] & 0xff) * Math.PI * 2.0 / 256.0;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float su = scale(mesh.faceMapA[ti]);
			float sv = scale(mesh.faceMapB[ti]);
			float sw = scale(mesh.faceMapD[ti]);
			space.axes[ti] = new float[] {
				(ux * cos + vx * sin) / su, (uy * cos + vy * sin) / su, (uz * cos + vz * sin) / su,
				(vx * cos - ux * sin) / sv, (vy * cos - uy * sin) / sv, (vz * cos - uz * sin) / sv,
				wx / sw, wy / sw, wz / sw
			};
		}
		return space;
	}

	/** The length of a vector, or 1 for a zero vector so the division leaves it zero. */
	private static float length(float x, float y, float z) {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		return length == 0.0F ? 1.0F : length;
	}

	/** A scale of the mapping in model units, at least 1. */
	private static float scale(int value) {
		return value < 1 ? 1.0F : value;
	}

	private TextureSpaces() {
	}
}
