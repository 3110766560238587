/**
 * Sprite archive group the sprite texture ops read their image from (-1 reads files by index), the
 * group OverlayTileSet.areResourcesReady checks their sprites in.
 */
final class SceneConstants {

	/**
	 * Starts at -1, so the texture ops read files by index until a group is set.
	 */
	static int groupId = -1;
}
