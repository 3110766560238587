/**
 * The largest container length BaseRenderer2.decodeData accepts; 0 means no limit.
 */
final class Limits {

	static int maxLength;
}
