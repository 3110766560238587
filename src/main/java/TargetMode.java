/**
 * True while an item or spell is selected to be used on a target.
 */
final class TargetMode {

	static boolean active;
}
