/**
 * String helpers.
 */
final class StringUtil {

	/**
	 * Parses text as an int in radix; with signed, a leading '-' or '+' is allowed. Throws
	 * NumberFormatException for an empty text, a bad digit or an overflow.
	 */
	static final int parseInt(int unused, String text, boolean signed, int radix) {
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("Invalid radix:" + radix);
		}
		boolean negative = false;
		boolean digits = false;
		int value = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			// A sign is taken only as the first character and only when signed is true. A lone
			// sign leaves digits false and throws below.
			if (i == 0 && signed && (c == '-' || c == '+')) {
				negative = c == '-';
				continue;
			}
			int digit = Character.digit(c, radix);
			if (digit < 0) {
				throw new NumberFormatException();
			}
			// Digits are added with the sign already applied, so a negative number builds downward
			// and -2147483648 parses without a wrap.
			int next = value * radix + (negative ? -digit : digit);
			// A wrap shows as a quotient that differs: 214748364 * 10 + 8 wraps to -2147483648,
			// whose quotient -214748364 is not 214748364, so the parse throws.
			if (next / radix != value) {
				throw new NumberFormatException();
			}
			value = next;
			digits = true;
		}
		if (!digits) {
			throw new NumberFormatException();
		}
		return value;
	}
}
