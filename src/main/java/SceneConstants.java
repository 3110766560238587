/**
 * Sprite archive group the sprite texture ops read their image from (-1 reads files by index), and the
 * highest texture level OverlayTileSet loads from the default group.
 */
final class SceneConstants {

	static int groupId = -1;
	static int defaultGroup;
}
