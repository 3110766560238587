/**
 * A scratch 4 by 4 matrix (16 floats, column-major) that the OpenGL ground draw loads as the projection.
 */
final class Matrices {

	/**
	 * Column-major, so the element at row r and column c sits at index c * 4 + r.
	 */
	static float[] scratch = new float[16];
}
