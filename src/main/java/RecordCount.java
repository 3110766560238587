/**
 * How many named entries the list holds.
 */
final class RecordCount {

	static int total;
}
