/**
 * A reflection check the server asked for: the fields and methods to look up (or set, or call)
 * and, per entry, the lookup requests and the error code of a failed lookup. Queued in
 * SpritePlacer.pool until ReportWriter answers it.
 */
final class ReflectionCheck extends Node {

	/** Id the answer carries. */
	int id;
	/** Number of entries. */
	int count;
	/** Per entry: 0, or the negative code of a failed lookup. */
	int[] results;
	/** Per entry: 0 get a field, 1 set a field, 2 field modifiers, 3 call a method, 4 method modifiers. */
	int[] types;
	/** Per entry: the value a set-field entry stores. */
	int[] values;
	/** Per field entry: the pending field lookup. */
	Connection[] fields;
	/** Per method entry: the pending method lookup. */
	Connection[] methods;
	/** Per method entry: the serialized arguments of the call. */
	byte[][][] arguments;
}
