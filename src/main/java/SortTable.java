/**
 * How many npcs the sorted table holds.
 */
final class SortTable {

	static int count;
}
