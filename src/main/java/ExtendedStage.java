/**
 * Texture stages 8 and 9 of the OpenGL toolkit's stage manager (SlotManager), the optional ones
 * made with the shared stage resources: part of the OpenGL renderer stand-in, the plain stage that
 * PassStage draws (the first commit does not give these stages' effects; being plain, they are
 * always available, so SlotManager keeps them rather than falling back to stage 4). The first
 * commit names the class of stage 8 Tracker, which is another of its classes (a type
 * with an id, and the redraw flags), so stage 8 is made as this one.
 */
final class ExtendedStage extends PassStage {

	/**
	 * Takes the same renderer and shared stage resources that the other stages of the manager are
	 * given.
	 */
	ExtendedStage(GlRenderer renderer, StageResources resources) {
		// Adds nothing of its own: all behaviour comes from PassStage, so stages 8 and 9 act
		// exactly like a plain stage.
		super(renderer, resources);
	}
}
