/**
 * A flag of the login response: bit 1 of its flags byte (LoginFlow; bit 0 is ByteReader.loginFlag).
 */
final class FlagMask {

	/**
	 * Starts false until LoginFlow reads the response flags; one flag for the whole client.
	 */
	static boolean set;
}
