/**
 * The GL component type (the type argument of glTexImage) of a texture data type.
 */
final class GlTypeMapper {

	/**
	 * GL_UNSIGNED_BYTE for one-byte data (StateFlag.ALT_FLAG_ONE), GL_HALF_FLOAT for two-byte
	 * floats (FLAG_TWO_C) and GL_FLOAT for four-byte floats (FLAG_FOUR_C). guard is not used.
	 */
	static final int getBufferType(int guard, StateFlag type) {
		// Checked by identity; any other StateFlag, or null, falls through to the
		// IllegalArgumentException, so callers must pass one of the three.
		if (type == StateFlag.FLAG_TWO_C) {
			return 5131;
		}
		if (type == StateFlag.FLAG_FOUR_C) {
			return 5126;
		}
		if (type == StateFlag.ALT_FLAG_ONE) {
			return 5121;
		}
		throw new IllegalArgumentException();
	}
}
