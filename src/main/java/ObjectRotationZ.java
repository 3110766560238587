/**
 * Turns the z of an object's south-west tile inside an 8 by 8 chunk with the chunk (rotation
 * quarter turns clockwise), so the object covers the turned tiles: the z of a width by length
 * object at (x, z) becomes 8 - width - x after one turn. width and length are the definition's,
 * swapped when the object's own orientation is odd. ModelBuffers.rotateIndex gives the x.
 */
final class ObjectRotationZ {

	static final int rotate(int width, boolean guard, int orientation, int length, int x, int z, int rotation) {
		// An odd orientation turns the object a quarter turn on its own tile, so its extents along
		// x and z trade places before the chunk turns.
		if ((orientation & 1) == 1) {
			int swap = width;
			width = length;
			length = swap;
		}
		// Masking folds any count into 0..3, so 5 acts as 1 and -1 acts as 3.
		rotation &= 3;
		if (rotation == 0)
			return z;
		if (rotation == 1)
			return 8 - width - x;
		// Half turn example: a 2 by 3 object at z = 1 moves to 8 - 3 - 1 = 4.
		if (rotation == 2)
			return 8 - length - z;
		// After three quarter turns, the new z is the old x.
		return x;
	}

	private ObjectRotationZ() {
	}
}
