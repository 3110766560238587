/**
 * Loads the root interface (ModelState2.frameIndex) once the scene and the open interfaces are
 * reset (SceneController, SceneObject).
 */
final class FrameLoader {

	/** Loads the components of interface id from the interface archive; -1 loads nothing. */
	static final void load(int id) {
		// Skipping -1 keeps loadSection from being asked for an id that names no interface.
		if (id != -1) {
			EntityModel.loadSection(9, id);
		}
	}
}
