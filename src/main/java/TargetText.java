/**
 * The verb of the spell or component selected for a target, "Null" when it has none.
 */
final class TargetText {

	static String action;
}
