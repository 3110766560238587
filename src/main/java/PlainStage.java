/**
 * Texture stages 1 and 6 of the OpenGL toolkit's stage manager (SlotManager): part of the OpenGL
 * renderer stand-in, the plain stage that PassStage draws (the first commit does not give these
 * stages' effects). The first commit names the class of stage 1 Bounds, which is another of its
 * classes (the chat text codec and colour helpers), so stage 1 is made as this one.
 */
final class PlainStage extends PassStage {

	/**
	 * Stages 1 and 6 need no resources, so null goes to PassStage; all their drawing is
	 * PassStage's.
	 */
	PlainStage(GlRenderer renderer) {
		super(renderer, null);
	}
}
