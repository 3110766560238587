/**
 * The loader ModelBuilder4 and ObjectDef take the linked definitions from (getLinked is not
 * written yet), and the render mode Widget.setRenderMode stores beside the others.
 */
final class ResourceCache3 {

	/** The render mode Widget.setRenderMode last set. */
	static int state;
}
