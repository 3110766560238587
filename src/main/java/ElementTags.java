/**
 * The version tag of the loading-screen dialog element (Dialog.getState). The tags of the element
 * kinds are made as VersionTag(kind, version); the first commit holds kinds 0 to 4, 7 and 9, not
 * this one: kind 5, the first free one, and version 2, the version of the other element kinds, are
 * the project's own.
 */
final class ElementTags {

	/**
	 * One shared tag instance, made when the class loads.
	 */
	static VersionTag dialogTag = new VersionTag(5, 2);

	/**
	 * Private, so the class only holds the tag.
	 */
	private ElementTags() {
	}
}
