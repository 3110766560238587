/*
 * Holds a grid of short values with a scale and the modulus of a key pair, and builds solid
 * sprites from per-row runs. createSprite uses a byte mask when the render context supports the
 * tested format and an ARGB int array otherwise, filling only the listed run of each row.
 * releaseResources and releaseKeys drop the static references.
 */
import java.math.BigInteger;

final class SpriteBuilder extends ListNode {
	short[][] pixels;
	double scale;
	static BigInteger modulusKey
		= new BigInteger
		      ("a399cfc2263d0378f7c40db20a3e00a0" + "81247f39b24e3c57f8"
		       + "c392465337d6f1650d2" + "02477498"
		       + "6824928b8d50ff6c8ed8" + "3aa0673d6b"
		       + "95948a1a3ccd612912d" + "bb", 16);

	static {
		// The login block's key is a connection setting, read beside its exponent
		// (EntityDecoder.blockKey): where "rsamodulus" is given, it replaces the modulus above, so
		// that the pair is the login server's.
		modulusKey = EntityDecoder.readKey("rsamodulus", modulusKey);
	}
	static WidgetDefaults cacheBuffer = new WidgetDefaults(43, 7);
	static int bitmapCalls;

	static final void releaseResources(byte i) {
		try {
			TileRenderer4.resetStatics((byte) 80);
			// Any argument other than 115 also drops the modulus.
			if (i != 115)
				modulusKey = null;
			disposeCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nca.C(" + i + ')');
		}
	}

	final long getDimensions(byte i) {
		try {
			if (i != -62)
				return -103L;
			lengthCalls++;
			// Reads pixels[0], so an empty outer array makes this throw.
			return (((long) pixels.length << -294464832)
				| (long) pixels[0].length);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nca.D(" + i + ')');
		}
	}

	static int lengthCalls;

	public static void releaseKeys(int i) {
		try {
			modulusKey = null;
			// The modulus is always cleared; cacheBuffer only when i is 16.
			if (i != 16)
				return;
			cacheBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nca.A(" + i + ')');
		}
	}

	// Builds an opaque mask from per-row start offsets and run lengths.
	static final ModelHolder createSprite(int[] offsets, int width, int[] lengths,
					      RenderContext renderbuffer,
					      int check, int height) {
		try {
			bitmapCalls++;
			int guard = -29 / ((38 - check) / 41);
			if (renderbuffer.supportsFormat(true, StateFlag.ALT_FLAG_ONE,
					   GlLoader.renderPool)) {
				// Each row's run starts at width * row + offsets[row]; with width 4, offsets[1] of
				// 1 and lengths[1] of 2, indices 5 and 6 are filled. offsets[row] + lengths[row]
				// must not exceed width, or the run spills into the next row or past the array.
				byte[] mask = new byte[height * width];
				for (int row = 0; row < height; row++) {
					int pos = width * row - -offsets[row];
					for (int n = 0; n < lengths[row];
					     n++)
						mask[pos++] = (byte) -1;
				}
				return new ModelHolder(renderbuffer, width, height,
						       mask);
			}
			// The fallback writes 0xFF000000, full alpha with zero colour bits, into each run
			// pixel; every other pixel stays 0.
			int[] argb = new int[width * height];
			for (int row = 0; row < height; row++) {
				int pos = width * row - -offsets[row];
				for (int n = 0; n < lengths[row];
				     n++)
					argb[pos++] = -16777216;
			}
			return new ModelHolder(renderbuffer, width, height, argb);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nca.B(" + ((offsets != null) ? "{...}"
								       : "null")
					      + ',' + width + ','
					      + ((lengths != null) ? "{...}"
								 : "null")
					      + ','
					      + ((renderbuffer != null) ? "{...}"
									: "null")
					      + ',' + check + ',' + height
					      + ')'));
		}
	}

	SpriteBuilder(short[][] is, double d) {
		try {
			// The array is stored as given, so later writes by the caller are seen here.
			scale = d;
			pixels = is;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nca.<init>(" + ((is != null)
							       ? "{...}" : "null")
					      + ',' + d + ')'));
		}
	}

	static int disposeCalls;
}
