/**
 * Login and npc update statics: the optional text of the login block, the login value and the
 * counts of the npc update lists.
 */
final class Loader {
	/** Text the login block carries when set. */
	static String optionalText;
	/** The value the login block writes after the keys. */
	static long loginValue;
	/** Count of the npc ids removed by the last npc update (Index.removed). */
	static int removedCount;
}
