/**
 * Statics the files hang on this name: handler, the sprite tiled along the header strip of the
 * message box (SceneHelper2.drawMessageBox builds it with the two end caps, SoftwareRenderer.palette
 * and Viewport.activeHandle). The cube map ModelBuilder3 builds under this name, and the
 * other members used on it, belong to other classes.
 */
final class Flags2 {
	static Drawable handler;
}
