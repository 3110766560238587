/**
 * Texts of the item definitions that LocLoader gives every item before decoding, and the name a
 * members item shows on a free world.
 */
final class LocalizedText {

	/** The third ground option of an item. */
	static LocalizedString option2Text = new LocalizedString("Take", null, null, null);

	/** The fifth inventory option of an item. */
	static LocalizedString action4Text = new LocalizedString("Drop", null, null, null);

	/** The name of a members item on a free world. */
	static LocalizedString restrictedName = new LocalizedString("Members object", null, null, null);
}
