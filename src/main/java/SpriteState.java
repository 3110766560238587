/**
 * The state of a billboard of a MeshModel: the colour, offset, scale and turn that animations
 * change, and the screen rectangle and depth the last placement gave it.
 */
final class SpriteState {

	/** ARGB colour; the top byte is 255 less the face's transparency. */
	int color;
	/**
	 * Offsets start at 0 and are copied by copyFrom along with the other animated values.
	 */
	int offsetX;
	int offsetY;
	/** Scales in 1/128 units. */
	int scaleX = 128;
	int scaleY = 128;
	/** Turn in 1/16384 of a full turn. */
	int rotation;
	/**
	 * Screen position, depth and size are the results of the last placement. copyFrom leaves them,
	 * so a copy starts with zeros.
	 */
	int screenX;
	int screenY;
	int depth;
	int screenWidth;
	int screenHeight;

	/**
	 * Only the colour is given: scale starts at 128, which is 1, and offsets and turn start at 0.
	 */
	SpriteState(int color) {
		this.color = color;
	}

	/**
	 * Takes over the animated state of other. The guard argument is unused.
	 */
	final void copyFrom(SpriteState other, byte guard) {
		color = other.color;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		rotation = other.rotation;
	}

	/**
	 * A new state with the animated state of this one. The guard argument is unused.
	 */
	final SpriteState copy(int guard) {
		SpriteState state = new SpriteState(color);
		state.copyFrom(this, (byte) 88);
		return state;
	}
}
