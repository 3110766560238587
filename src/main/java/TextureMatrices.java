/** Holder: the texture matrix LightingRenderer puts back when it undoes its environment map: the identity. */
final class TextureMatrices {
	/**
	 * Created once at class load; one matrix shared by every user.
	 */
	static TransformMatrix cache = new TransformMatrix();
}
