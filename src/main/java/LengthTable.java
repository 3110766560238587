/**
 * Scene length table, dropped by the scene reset.
 */
final class LengthTable {

	/**
	 * Declared as Object, so readers must cast it; null until assigned.
	 */
	static Object lengths;
}
