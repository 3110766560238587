/**
 * The characters of the base-37 name encoding: '_', the letters and the digits.
 */
final class NameTable {
	/**
	 * The index is the digit value: '_' is 0, 'a' to 'z' are 1 to 26 and '0' to '9' are 27 to 36,
	 * 37 entries in all.
	 */
	static char[] characters = {'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9'};
}
