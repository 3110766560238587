/**
 * Holds the loader of the render animation definitions (ModelData3: the stand, walk, run and turn
 * animations of a moving entity, its turn and lean rates and its body part offsets). The loader is
 * the first commit's ResourceCache4 (group 32 of the config archive, 64 cached definitions).
 */
final class RenderDefs {

	/** The loader of the moving entities' definitions (Mobile.getRenderDef, SlotTable). */
	static ResourceCache4 loader;

	/**
	 * Only the static loader is used; the private constructor keeps the class from being
	 * instantiated.
	 */
	private RenderDefs() {
	}
}
