/**
 * The index of the selected display profile.
 */
final class ProfileState {

	static int profileIndex;
}
