/**
 * Column sums of the underlay saturation inside the sliding blend window.
 */
final class ColorSSums {

	static int[] values;
}
