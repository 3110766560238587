/**
 * The name of the component selected for a target, as the menu shows it.
 */
final class TargetLabel {

	static String text;
}
