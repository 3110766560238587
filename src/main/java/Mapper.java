/** Whether the map marker pass is enabled. */
final class Mapper {
	static boolean enabled;
}
