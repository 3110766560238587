/**
 * The component being dragged with the mouse.
 */
final class OpenDialog {
	static ObjectDef current;
}
