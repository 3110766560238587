/**
 * Value that the login reply sends.
 */
final class ProfileData {
	static int value;
}
