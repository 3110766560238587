/**
 * Holds the zone message type of object animations (index 5 of DefaultsTable.getDefaultArray,
 * dispatched in RenderUtil3). The clan settings delta of type 8 that ClanSettingsUpdater makes
 * under this name is left to be written (its payload is not known here).
 */
final class ActionMessageType {

	/** StringHelper keeps neither constructor argument; 5 is the type's index in the table. */
	static StringHelper objectAnimation = new StringHelper(5, 0);
}
