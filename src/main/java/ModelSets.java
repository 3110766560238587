/**
 * Scene model sets, dropped by the scene reset.
 */
final class ModelSets {

	/**
	 * Null until assigned, and held here only as an Object.
	 */
	static Object models;
}
