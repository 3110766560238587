/**
 * Set once the named entry list is read.
 */
final class ListStatus {

	static boolean ready;
}
