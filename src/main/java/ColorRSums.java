/**
 * Column sums of the underlay hue inside the sliding blend window.
 */
final class ColorRSums {

	static int[] values;
}
