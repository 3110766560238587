/**
 * Size of the ignore list, the list of at most 100 names whose names ScaledTexture.sendChatMessage
 * checks (Projectile.nameCache, with the display names in DefinitionReader.names).
 */
final class NameListState {

	/** Number of names on the ignore list. */
	static int primaryCount;
}
