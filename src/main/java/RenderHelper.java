/**
 * Helper tables of the displacement texture operation: the cosine partner of SineTable.values.
 */
final class RenderHelper {

	/** Cosine of 2 * pi * i / 256 for i in 0..255, scaled by 4096. */
	static int[] cosines = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			cosines[i] = (int) (4096.0 * Math.cos(Math.PI * i / 128.0));
		}
	}

	private RenderHelper() {
	}
}
