/**
 * A named entry that FrameSequence.createEntry makes by reflection (class "bt", which this
 * program does not hold) or, failing that, as a FallbackEntry.
 */
abstract class FrameEntry {

	/**
	 * Instance fields, so name is null and id 0 until the maker sets them.
	 */
	String name;
	int id;
}
