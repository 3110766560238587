/**
 * The sprite archive the minimap frame and the interface models load their images from
 * (GlTexture3, ObjectDef). The map archive is ObjectDefinition2.archive.
 */
final class Archives {

	/** The archive of sprite groups, set up with the other archives when the client starts. */
	static ArchiveCache2 sprites;

	/**
	 * Never instantiated; the class only holds the static archive, which is null until assigned.
	 */
	private Archives() {
	}
}
