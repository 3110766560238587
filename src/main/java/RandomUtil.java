/*
 * Draws an int below a bound from a generator the caller owns and seeds. Random.nextInt throws on
 * a bound of 0 or less, so such bounds are mapped to 0 first.
 */
import java.util.Random;

/**
 * Random numbers below a bound, from a caller's own seeded generator.
 */
final class RandomUtil {

	/** A random int from 0 up to but not including bound; 0 when bound is 0 or less. */
	static int nextInt(int bound, boolean guard, Random random) {
		if (bound <= 0) {
			return 0;
		}
		return random.nextInt(bound);
	}
}
