/**
 * The font the overhead hit splats are drawn with when their type names none.
 */
final class IpHolder {

	static BaseRenderer defaultRenderer;
}
