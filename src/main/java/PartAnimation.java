/**
 * The state of an animation that one kit part plays on its own (ModelBuilder4): the sequence, the
 * current and next frame, and the cycle within the current frame.
 */
final class PartAnimation {

	/** The animation sequence id. */
	int definitionId;
	/** Index of the current frame in the sequence. */
	int frame;
	/** Index of the next frame, -1 when there is none. */
	int nextFrame;
	/** Cycles played of the current frame. */
	int cycle;
}
