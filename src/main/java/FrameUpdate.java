/** A pending reference DefinitionLoader.applyState clears with the other shared statics (its type is not shown: nothing sets it otherwise). */
final class FrameUpdate {
	/**
	 * Null until assigned; typed Object, so a user has to cast it.
	 */
	static Object pending;
}
