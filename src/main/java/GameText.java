/**
 * Texts of the item definitions (NpcDefinition): the fifth option of the two kinds of derived
 * items and the suffixes of shortened stack amounts.
 */
final class GameText {

	/** The last option of an item copied by NpcDefinition.copyFrom. */
	static LocalizedString nameLabel = new LocalizedString("Discard", null, null, null);

	/** The last option of an item copied by NpcDefinition.copyLinked. */
	static LocalizedString secondaryLabel = new LocalizedString("Destroy", null, null, null);

	/** Put after a stack amount shown in thousands. */
	static LocalizedString thousandsSuffix = new LocalizedString("K", null, null, null);

	/** Put after a stack amount shown in millions. */
	static LocalizedString millionsSuffix = new LocalizedString("M", null, null, null);
}
