/**
 * Scratch arrays of the OpenGL code that hand values to and from the GL calls: four floats of a
 * texture coordinate generation plane or colour, and two ints of an object status query (the status
 * at 0, the length of the info log at 1).
 */
final class GlScratch {

	/**
	 * Both arrays are shared by every caller, so each use must read its values before the next GL
	 * call refills them.
	 */
	static float[] tempFloats = new float[4];

	static int[] tempCoords = new int[2];
}
