/**
 * A part of a loading screen's data, or another element that names its kind by a version tag
 * (ViewState, SceneNode and its subclasses, TileModel).
 */
interface StateProvider {
	/** The tag of this element's kind. */
	VersionTag getState(byte guard);
}
