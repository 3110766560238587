package server;

/**
 * Stand-in for the game's update server (not the game's own code): plain box models of one
 * colour each, in the older model layout ModelMesh.decodeLegacy reads (the one without the
 * two 0xFF bytes at the end).
 * <p>
 * Layout written: per vertex a flag byte (7: x, y and z deltas follow), per face an index type
 * byte (1: three index deltas), the index deltas, per face a u16 colour (HSL packed as
 * hue &lt;&lt; 10 | saturation &lt;&lt; 7 | lightness), the x, y and z deltas (signed smarts), then the
 * 18-byte footer: u16 vertices, u16 faces, u8 textured faces (0), u8 render types flag (0),
 * u8 priority (0), u8 tags flag (0), u8 labels flag (0), u8 vertex groups flag (0), u16 lengths
 * of the x, y, z and index data. Y grows downwards, so a box stands on y 0 up to y -height.
 */
final class CacheModels {
	private CacheModels() {
	}

	/** A box width wide (x), depth deep (z) and height high, centred on x and z, standing on y 0. */
	static byte[] box(int width, int height, int depth, int hsl) {
		int hw = width / 2;
		int hd = depth / 2;
		int[][] vertices = {
				{-hw, 0, -hd}, {hw, 0, -hd}, {hw, 0, hd}, {-hw, 0, hd},
				{-hw, -height, -hd}, {hw, -height, -hd}, {hw, -height, hd}, {-hw, -height, hd}};
		int[][] faces = {
				{4, 5, 6}, {4, 6, 7}, {0, 2, 1}, {0, 3, 2},
				{0, 1, 5}, {0, 5, 4}, {1, 2, 6}, {1, 6, 5},
				{2, 3, 7}, {2, 7, 6}, {3, 0, 4}, {3, 4, 7}};
		CacheBuffer xs = new CacheBuffer();
		CacheBuffer ys = new CacheBuffer();
		CacheBuffer zs = new CacheBuffer();
		int px = 0, py = 0, pz = 0;
		for (int[] v : vertices) {
			smart(xs, v[0] - px);
			smart(ys, v[1] - py);
			smart(zs, v[2] - pz);
			px = v[0];
			py = v[1];
			pz = v[2];
		}
		CacheBuffer indices = new CacheBuffer();
		int last = 0;
		for (int[] f : faces) {
			smart(indices, f[0] - last);
			smart(indices, f[1] - f[0]);
			smart(indices, f[2] - f[1]);
			last = f[2];
		}
		CacheBuffer out = new CacheBuffer();
		for (int i = 0; i < vertices.length; i++) {
			out.u8(7);
		}
		for (int i = 0; i < faces.length; i++) {
			out.u8(1);
		}
		byte[] indexData = indices.toArray();
		out.bytes(indexData);
		for (int i = 0; i < faces.length; i++) {
			out.u16(hsl);
		}
		byte[] x = xs.toArray();
		byte[] y = ys.toArray();
		byte[] z = zs.toArray();
		out.bytes(x).bytes(y).bytes(z);
		out.u16(vertices.length).u16(faces.length).u8(0).u8(0).u8(0).u8(0).u8(0).u8(0);
		out.u16(x.length).u16(y.length).u16(z.length).u16(indexData.length);
		return out.toArray();
	}

	/** HSL packed as the models carry it (hue 0-63, saturation 0-7, lightness 0-127). */
	static int hsl(int hue, int saturation, int lightness) {
		return hue << 10 | saturation << 7 | lightness;
	}

	/** A signed smart as ByteReader.readSmart(int) reads it: one byte for -64..63, else two. */
	private static void smart(CacheBuffer out, int value) {
		if (value >= -64 && value < 64) {
			out.u8(value + 64);
		} else {
			out.u16(value + 49152);
		}
	}
}
